// Stand-in for androidx.core's ActivityCompat: the framework permission request.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    /** The answer arrives in the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Null or empty permission entries pass through unchecked here, whereas AndroidX rejects
        // them with IllegalArgumentException.
        activity.requestPermissions(permissions, requestCode);
    }
}
