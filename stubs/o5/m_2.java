// Stand-in for the ads SDK's load error (LoadAdError): a message.
package o5;

public class m_2 {
    private final String message;

    public m_2(String message) { this.message = message; }

    public String getMessage() { return message; }

    @Override
    public String toString() { return "LoadAdError: " + message; }
}
