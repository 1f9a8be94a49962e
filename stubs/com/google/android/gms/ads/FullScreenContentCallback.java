/* Stand-in for Google Mobile Ads (not served): no ad is ever loaded. */
package com.google.android.gms.ads;

/** Full-screen events: c is the ad shown, a the ad dismissed. */
public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void c() {
    }

    public void a() {
    }
}
