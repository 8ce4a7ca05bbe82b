// Stand-in for Firebase Dynamic Links' DynamicLink: the long link, composed for real; short links fail.
package ja;

import android.net.Uri;
import com.google.android.gms.tasks.Task;

public class a_2 {
    private final Uri uri;

    a_2(Uri uri) { this.uri = uri; }

    /** The long link. */
    public Uri a() { return uri; }

    /** Android parameters: the minimum app version. */
    public static class b_2 {
        final int minVersion;

        b_2(int minVersion) { this.minVersion = minVersion; }

        /** Their builder: b(minVersion), a() builds. */
        public static class a_3 {
            private int minVersion;

            public a_3 b(int minVersion) { this.minVersion = minVersion; return this; }

            public b_2 a() { return new b_2(minVersion); }
        }
    }

    /** The link builder: f(link), e(domain prefix), c(Android parameters); a() long link, b() short link. */
    public static class Builder {
        private Uri link;
        private String prefix;
        private b_2 android;

        public Builder f(Uri link) { this.link = link; return this; }

        public Builder e(String domainPrefix) { this.prefix = domainPrefix; return this; }

        public Builder c(b_2 androidParams) { this.android = androidParams; return this; }

        /** https://prefix/?link=encoded link[&amv=min version] */
        public a_2 a() {
            String s = "https://" + prefix + "/?link=" + Uri.encode(String.valueOf(link));
            return new a_2(Uri.parse(android == null ? s : s + "&amv=" + android.minVersion));
        }

        /** Asks for a short link: the task fails, as there is no link service. */
        public Task<c_2> b() { return new Task<>(null, new Exception("No dynamic link service")); }
    }
}
