// Stand-in for the ads SDK's load error (LoadAdError): a message.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) { this.message = message; }

    public String getMessage() { return message; }

    @Override
    public String toString() { return "LoadAdError: " + message; }
}
