/*
 * Keeps one static interstitial ad. loadInterstitial creates and loads it, and showInterstitial
 * attaches a listener whose overrides switch AppConstants.notificationsEnabled and open
 * MainActivity, then calls i() when b() returns true.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.adsManagers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.MainActivity;

import app.cleaner.startup.AppConstants;

public class InterstitialAds {
    /**
     * Must be set by loadInterstitial before showInterstitial runs; each load replaces the
     * previous instance.
     */
    static InterstitialAd interstitialAd;

    public static void loadInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());// Load ads into Interstitial Ads

    }

    /**
     * Returns true only when b() is true and i() has been called; the listener is attached even
     * when false is returned.
     */
    public static boolean showInterstitial(Activity activity) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void C() {
                // Sets the shared flag to true before starting MainActivity and finishing the
                // given activity, so AppOpenManager may show its ad again.
                Intent intent = new Intent(activity, MainActivity.class);
                AppConstants.notificationsEnabled = true;
                activity.startActivity(intent);
                activity.finish();
            }

            @Override
            public void W() {
                super.W();
                AppConstants.notificationsEnabled = false;
            }
        });

        if (interstitialAd.b()) {
            interstitialAd.i();
            return true;
        }
        return false;
    }
}
