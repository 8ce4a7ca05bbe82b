// Stand-in for the ads SDK's ad request (AdRequest); carries nothing, since there is no ad server.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
