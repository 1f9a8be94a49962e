/* Stand-in for Google Mobile Ads (not served): no ad is ever loaded. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    /** b is a failed load, c a loaded ad. */
    public abstract static class AppOpenAdLoadCallback {
        public void b(LoadAdError loadAdError) {
        }

        public void c(AppOpenAd ad) {
        }
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        callback.b(new LoadAdError("No fill"));
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
    }
}
