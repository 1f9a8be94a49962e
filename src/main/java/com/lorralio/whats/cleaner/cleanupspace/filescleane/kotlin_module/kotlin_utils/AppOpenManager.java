/*
 * Shows a full-screen app-open ad each time the whole app returns to the foreground. register
 * hooks activity callbacks, which point currentActivity at the latest started or resumed activity,
 * and a process lifecycle observer whose onStart calls showAdIfAvailable. That method shows the
 * cached ad only when none is showing, it was loaded under four hours ago and
 * AppConstants.notificationsEnabled is true; otherwise it calls loadAd. The callbacks built in
 * loadAd and showAdIfAvailable write appOpenAd, loadTime and isShowingAd through the static
 * setters.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

import app.cleaner.startup.AppConstants;

import java.util.Date;

public final class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private AppOpenAd appOpenAd;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    private com.lorralio.whats.cleaner.cleanupspace.filescleane.adsManagers.Application application;
    private boolean isShowingAd;
    /**
     * Wall-clock millis of the last stored ad; it starts at 0, which is harmless because appOpenAd
     * is then null.
     */
    private long loadTime;
    private final String logTag;

    public AppOpenManager(com.lorralio.whats.cleaner.cleanupspace.filescleane.adsManagers.Application myApplication) {
        this.application = myApplication;
        this.logTag = "AppOpenManager";
    }

    public static final void setAppOpenAd(AppOpenManager manager, AppOpenAd ad) {
        manager.appOpenAd = ad;
    }

    public static final void setLoadTime(AppOpenManager manager, long loadTime) {
        manager.loadTime = loadTime;
    }

    public static final void setIsShowingAd(AppOpenManager manager, boolean showing) {
        manager.isShowingAd = showing;
    }

    private AdRequest createAdRequest() {
        return (new AdRequest.Builder()).build();
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // With numHours 4 the limit is 14,400,000 ms, so an ad loaded 3 h 59 min ago passes and
        // one loaded 4 h ago does not.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000L;
        return dateDifference < numMilliSecondsPerHour * numHours;
    }

    public final void loadAd() {
        // Requests a new ad only when no usable one is cached, so an ad four hours old or more is
        // replaced; the c override stores the new ad and stamps loadTime.
        if (!isAdAvailable()) {
            this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void b(LoadAdError loadAdError) {
                    // a failed load is retried on the next foreground start
                }

                @Override
                public void c(AppOpenAd ad) {
                    AppOpenManager.setAppOpenAd(AppOpenManager.this, ad);
                    AppOpenManager.setLoadTime(AppOpenManager.this, (new Date()).getTime());
                }
            };
            AdRequest request = this.createAdRequest();
            Application app = this.application;
            AppOpenAd.load(app, app.getString(R.string.admob_app_open), request, 1, this.loadCallback);
        }

    }

    public final void register() {
        // Attaching the callbacks to the application lets every activity's start, resume and
        // destroy update currentActivity.
        Application app = this.application;
        if (app != null) {
            app.registerActivityLifecycleCallbacks(this);
        }

        LifecycleOwner owner = ProcessLifecycleOwner.get();
        owner.getLifecycle().addObserver(this);
    }

    // a loaded ad is only used within four hours of loading
    public final boolean isAdAvailable() {
        return this.appOpenAd != null && this.wasLoadTimeLessThanNHoursAgo(4L);
    }

    public final void showAdIfAvailable() {
        // All three conditions must hold; a blocked show still calls loadAd, which does nothing if
        // a fresh ad is already cached.
        if (!this.isShowingAd && isAdAvailable() && AppConstants.notificationsEnabled) {

            Log.d(this.logTag, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void c() {
                    // Keeps showAdIfAvailable from starting a second ad until a() clears the flag.
                    AppOpenManager.setIsShowingAd(AppOpenManager.this, true);
                }

                @Override
                public void a() {
                    // Drops the used ad before reloading, so isAdAvailable stays false until the
                    // new load stores a replacement.
                    AppOpenManager.setAppOpenAd(AppOpenManager.this, null);
                    AppOpenManager.setIsShowingAd(AppOpenManager.this, false);
                    AppOpenManager.this.loadAd();
                }
            };
            AppOpenAd ad = this.appOpenAd;

            ad.show(this.currentActivity, fullScreenContentCallback);
        } else {
            Log.d(this.logTag, "Can not show ad.");
            this.loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d("AppOpenManager", "application on destroy");
        // Cleared on any activity destroy, even when another activity is still current, until the
        // next start or resume sets it again.
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {

        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        Log.d(this.logTag, "application onStart");
        this.showAdIfAvailable();
    }
}
