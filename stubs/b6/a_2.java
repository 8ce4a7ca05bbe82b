// Stand-in for the ads SDK's interstitial ad (InterstitialAd): there is no ad server, so every load fails.
package b6;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import o5.g_2;
import o5.m_2;

public class a_2 {
    /** Loads an interstitial: always reports a failure to {@code callback}, on the main looper. */
    public static void b(Context context, String unitId, g_2 request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new m_2("No ad server for unit " + unitId)));
    }
}
