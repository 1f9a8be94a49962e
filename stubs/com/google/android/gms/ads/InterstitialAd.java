/* Stand-in for Google Mobile Ads (not served): no ad is ever loaded. */
package com.google.android.gms.ads;

import android.content.Context;

/** b() tells whether an ad is loaded (never here), i() shows it. */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(3);
        }
    }

    public boolean b() {
        return false;
    }

    public void i() {
    }
}
