// Stand-in for the ads SDK's interstitial load callback (InterstitialAdLoadCallback).
package b6;

import o5.m_2;

public abstract class b_2 {
    /** The ad loaded. */
    public abstract void b(a_2 ad);

    /** The load failed. */
    public abstract void a(m_2 error);
}
