// Stand-in for the ads SDK's ad request (AdRequest); carries nothing, since there is no ad server.
package o5;

public class g_2 {
    /** The request builder; g() builds. */
    public static class a_2 {
        public g_2 g() { return new g_2(); }
    }
}
