/* Stand-in for Google Mobile Ads (not served): no ad is ever loaded. */
package com.google.android.gms.ads;

/** Ad events: C is the ad closed, W the ad opened. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void C() {
    }

    public void W() {
    }
}
