/* Stand-in for the Google Mobile Ads SDK (play-services-ads), not served here; only the members the app calls. It loads no ad: every load reports no fill. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {}
}
