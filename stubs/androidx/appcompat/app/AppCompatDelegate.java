// Stand-in for androidx.appcompat's AppCompatDelegate: only the app-wide night mode. Where AppCompat
// recreates the open activities on a change, this sets the night bits of their configuration in place.
package androidx.appcompat.app;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class AppCompatDelegate {
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;
    private static int defaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;
    /** The AppCompatActivities attached and not yet destroyed. */
    static final Set<AppCompatActivity> open = Collections.newSetFromMap(new WeakHashMap<>());

    /** Read by each AppCompatActivity when it attaches; a changed mode reaches the open ones at once. */
    public static void setDefaultNightMode(int mode) {
        if (mode == defaultNightMode) return;
        // Any int is stored here, whereas AppCompat ignores a value that is not one of its mode
        // constants.
        defaultNightMode = mode;
        for (AppCompatActivity activity : new ArrayList<>(open)) {
            activity.applyNightMode();
        }
    }

    public static int getDefaultNightMode() { return defaultNightMode; }
}
