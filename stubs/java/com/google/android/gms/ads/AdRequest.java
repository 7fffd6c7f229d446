/* Stand-in for the Google Mobile Ads SDK (play-services-ads), not served here; only the members the app calls. It loads no ad: every load reports no fill. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public Builder addTestDevice(String deviceId) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
