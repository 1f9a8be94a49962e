/*
 * Schedules and cancels a broadcast to NotificationBroadcast set for 21:00 local time. Both
 * methods build a matching intent with the same component, action "hello_world" and request code
 * 0. Extras do not count in that match, so cancelAlarm targets the PendingIntent that
 * scheduleAlarm registered.
 */
package app.cleaner.startup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.SettingActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.broadcast.NotificationBroadcast;

import java.util.Calendar;

public class NotificationAlarm {
    /**
     * Used to build the intents and look up the alarm service for the life of this object.
     */
    Context context;

    public NotificationAlarm(Context c) {
        context = c;
    }

    public void cancelAlarm() {
        Intent intent = new Intent(context, NotificationBroadcast.class);
        intent.setAction("hello_world");
        // FLAG_CANCEL_CURRENT cancels any matching pending intent before creating this one. The
        // alarm is then cancelled by intent match.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null && sender != null) {
            alarmManager.cancel(sender);
            sender.cancel();
        } else {
            Log.d("alarm", "alarm manager is null");
        }
    }

    /**
     * Always targets 21:00:00: today if the current hour is before 21, otherwise tomorrow.
     * Example: a call at 14:30 fires today at 21:00, and a call at 21:05 fires tomorrow at 21:00.
     */
    public void scheduleAlarm(Calendar c) {
        long when = System.currentTimeMillis();
        Intent intent = new Intent(context, NotificationBroadcast.class);
        // Records when the alarm was scheduled, not when it will fire.
        intent.putExtra("alarm_time", when);
        intent.setAction("hello_world");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent showIntent = new Intent(context, SettingActivity.class);
        PendingIntent showOperation = PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_CANCEL_CURRENT);


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Calendar newCalendar = Calendar.getInstance();
        int currentHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        if (currentHour >= 21) {
            Log.e("AlarmMANAGER", "Alarm will schedule for next day!");
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        } else
            Log.e("AlarmMANAGER", "Alarm will schedule for today!");

        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);


        if (alarmManager != null) {
            // On API 23 and above, showOperation opens SettingActivity and serves as the alarm
            // clock's show intent. If the alarm service lookup returned null, nothing is
            // scheduled.
            if (Build.VERSION.SDK_INT >= 23) {
                // Wakes up the device in Doze Mode

                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), showOperation), sender);
            } else if (Build.VERSION.SDK_INT >= 19) {
                // Exact wake-up alarm
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            } else {
                // Old APIs
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            }
        }
    }
}
