// Stand-in for Firebase Dynamic Links' DynamicLink: the long link, composed for real; short links fail.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import com.google.android.gms.tasks.Task;

public class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) { this.uri = uri; }

    public Uri getUri() { return uri; }

    /** Android parameters: the minimum app version. */
    public static class AndroidParameters {
        final int minVersion;

        AndroidParameters(int minVersion) { this.minVersion = minVersion; }

        public static class Builder {
            private int minVersion;

            public Builder setMinimumVersion(int minVersion) { this.minVersion = minVersion; return this; }

            public AndroidParameters build() { return new AndroidParameters(minVersion); }
        }
    }

    public static class Builder {
        private Uri link;
        private String prefix;
        private AndroidParameters android;

        public Builder setLink(Uri link) { this.link = link; return this; }

        public Builder setDomainUriPrefix(String domainPrefix) { this.prefix = domainPrefix; return this; }

        public Builder setAndroidParameters(AndroidParameters androidParams) { this.android = androidParams; return this; }

        /** https://prefix/?link=encoded link[&amv=min version] */
        public DynamicLink buildDynamicLink() {
            String s = "https://" + prefix + "/?link=" + Uri.encode(String.valueOf(link));
            // No apn package parameter is added, while Firebase's AndroidParameters include the
            // app's package name.
            return new DynamicLink(Uri.parse(android == null ? s : s + "&amv=" + android.minVersion));
        }

        /** The task fails, as there is no link service. */
        public Task<ShortDynamicLink> buildShortDynamicLink() { return new Task<>(null, new Exception("No dynamic link service")); }
    }
}
