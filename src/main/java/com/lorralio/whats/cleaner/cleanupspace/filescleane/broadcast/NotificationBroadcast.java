/*
 * Handles a self-scheduled daily broadcast with action "hello_world": it wakes the screen briefly,
 * shows a notification through NotificationHelper and arms the next alarm for 21:00. scheduleAlarm
 * builds a broadcast PendingIntent that targets this same receiver, so each delivery schedules the
 * following one and the chain continues for as long as deliveries arrive.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.broadcast;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.SettingActivity;

import app.cleaner.startup.NotificationHelper;

import java.util.Calendar;

public class NotificationBroadcast extends BroadcastReceiver {


    PowerManager.WakeLock wakeLock;

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            if (intent.getAction().equals("hello_world")) {

                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                if (powerManager != null) {
                    // SCREEN_DIM_WAKE_LOCK keeps the screen on at low brightness and
                    // ACQUIRE_CAUSES_WAKEUP turns it on when acquired; the 60-second timeout in
                    // acquire releases the lock even if the release below is not reached.
                    wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, ":ScreenLock tag from AlarmListener");
                }
                wakeLock.acquire(60 * 1000L);
                NotificationHelper.showNotification(null, context);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());

                final int NINE_HOUR = 21;

                final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // Picks the next 21:00: at 21:30 the calendar moves one day ahead, while at 14:00
                // it stays on today; the fields below then set the time to 21:00:00.
                if (hour >= NINE_HOUR) {
                    Log.e("alarm_manager", "Alarm will schedule for next day!");
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                } else {
                    Log.e("alarm_manager", "Alarm will schedule for today!");
                }

                calendar.set(Calendar.HOUR_OF_DAY, NINE_HOUR);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);


                scheduleAlarm(context, calendar.getTimeInMillis());


                if (wakeLock != null)
                    wakeLock.release();
            }
        }

        Log.d("alarm_manager", "exit onReceive");
        Log.d("alarm_manager", "_______________________________________________");
    }


    static void scheduleAlarm(Context context, long atTimeInMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, NotificationBroadcast.class);
        intent.putExtra("alarm_time", atTimeInMillis);
        intent.setAction("hello_world");
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending broadcast,
        // so only the newest alarm stays armed.
        PendingIntent hourlyNotification = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent tapI = new Intent(context, SettingActivity.class);

        // Opens SettingActivity when the alarm-clock entry is tapped; it is used only on API 23
        // and up.
        PendingIntent tap = PendingIntent.getActivity(context, 0, tapI, PendingIntent.FLAG_CANCEL_CURRENT);

        if (alarmManager != null) {
            // API 23 and up use setAlarmClock, which fires exactly even in idle modes; API 19 to
            // 22 use setExact; older releases use set, which was exact before API 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(atTimeInMillis, tap), hourlyNotification);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, atTimeInMillis, hourlyNotification);
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, hourlyNotification);
        }
    }

}
