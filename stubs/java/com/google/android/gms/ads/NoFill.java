/* Stand-in for the Google Mobile Ads SDK (play-services-ads), not served here; only the members the app calls. It loads no ad: every load reports no fill. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Reports the no-fill error on the main thread, after the load call has returned, as a failed request would. */
public final class NoFill {
    private NoFill() {}

    public static void report(java.util.function.Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> onFailed.accept(LoadAdError.noFill()));
    }
}
