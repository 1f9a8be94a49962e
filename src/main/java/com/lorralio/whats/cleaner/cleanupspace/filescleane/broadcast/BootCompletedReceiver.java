/*
 * Re-arms notifications after a boot broadcast when NOTIFICATION_KEY in the Menu_PrefsFile_Main
 * preferences is true, by calling NotificationAlarm.scheduleAlarm with null.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.cleaner.startup.NotificationAlarm;

import java.util.Objects;

public class BootCompletedReceiver extends BroadcastReceiver {
    SharedPreferences preferences;
    NotificationAlarm notificationScheduler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both fields are rebuilt on every broadcast, so nothing carries over between calls; a
        // missing key counts as false.
        preferences = context.getSharedPreferences("Menu_PrefsFile_Main", Context.MODE_PRIVATE);
        notificationScheduler = new NotificationAlarm(context);

        // If the device is rebooted then re-schedule the alarm again.
        if (Objects.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            if (preferences.getBoolean("NOTIFICATION_KEY", false)) {
                notificationScheduler.scheduleAlarm(null);

            }
        }
    }
}
