// Stand-in for androidx.appcompat's AppCompatActivity: a FragmentActivity whose configuration carries the night mode.
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Configuration override = new Configuration();
        override.uiMode = uiMode(base.getResources().getConfiguration());
        applyOverrideConfiguration(override);
        AppCompatDelegate.open.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppCompatDelegate.open.remove(this);
    }

    /** Sets this activity's night bits from the default mode after a change. */
    void applyNightMode() {
        Resources resources = getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.uiMode = uiMode(getBaseContext().getResources().getConfiguration());
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** MODE_NIGHT_YES / MODE_NIGHT_NO set the night bits of base's uiMode; follow-system leaves them. */
    private static int uiMode(Configuration base) {
        int mode = AppCompatDelegate.getDefaultNightMode();
        // Here every mode other than yes or no keeps the base night bits, including AppCompat's
        // auto-battery mode, for which AppCompat turns night on under battery saver.
        if (mode != AppCompatDelegate.MODE_NIGHT_YES && mode != AppCompatDelegate.MODE_NIGHT_NO) return base.uiMode;
        return (base.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (mode == AppCompatDelegate.MODE_NIGHT_YES ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
    }
}
