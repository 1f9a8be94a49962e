/*
 * Manages one shared interstitial ad. loadInterstitial creates it and starts a load with a
 * listener, showAd displays it only once loaded, and destroyAd releases it. All three use the
 * static interstitialAd, so loadInterstitial must run before showAd has anything to show. After
 * each dismissal the listener starts another load.
 */
package app.cleaner.startup;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

public class DataRefresher {

    /**
     * Shared by all static methods. It is null until loadInterstitial first runs, and each later
     * call replaces it without destroying the old one.
     */
    static InterstitialAd interstitialAd;

    public static void loadInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.facebook_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Starts the next load as soon as the ad is closed, so a later showAd call can
                // display a fresh ad once this load finishes.
                interstitialAd.loadAd();

                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());

        Log.i("faceBokui", "showFbAd: loading ");
    }


    /**
     * Does not clear interstitialAd, so loadInterstitial has to run again before another ad can be
     * shown.
     */
    public static void destroyAd() {
        Log.i("faceBokui", "showFbAd: ");
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * Shows the ad only when an instance exists and has finished loading. Otherwise it only logs,
     * so calling it too early does nothing.
     */
    public static void showAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                Log.i("faceBokui", "showFbAd: not loadwed ");
            }
        } else {
            Log.i("faceBokui", "showFbAd: ");
        }
    }
}
