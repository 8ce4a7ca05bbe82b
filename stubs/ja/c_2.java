// Stand-in for Firebase Dynamic Links' ShortDynamicLink: P() is the short link.
package ja;

import android.net.Uri;

public interface c_2 {
    Uri P();
}
