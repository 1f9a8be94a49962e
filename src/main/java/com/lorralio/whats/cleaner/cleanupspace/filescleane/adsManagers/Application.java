/*
 * Creates one AppOpenManager in onCreate and registers it, so its callbacks see every activity;
 * the static block enables vector drawables from resources as soon as the class loads.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.adsManagers;

import androidx.appcompat.app.AppCompatDelegate;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils.AppOpenManager;

public class Application extends android.app.Application
{
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    private AppOpenManager appOpenManager = null;
    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
        appOpenManager.register();
    }
}
