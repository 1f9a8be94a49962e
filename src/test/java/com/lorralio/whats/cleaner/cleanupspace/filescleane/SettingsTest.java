/*
 * Robolectric tests of the settings screen: language, default sort order, the daily notification
 * alarm, restoring defaults, and the auto-start helper. setUp grants storage, creates the folders
 * and builds a home screen once. It then opens SettingActivity and keeps the Menu_PrefsFile_Main
 * preferences that most checks read. Each test clicks a setting, then asserts the saved
 * preferences, summary texts, scheduled alarms through ShadowAlarmManager, posted notifications or
 * started intents.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.MainActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.cleaner.startup.AutoStartHelper;
import app.cleaner.startup.AutoStartIntents;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Rebuilt by setUp for each test and shared with the helpers below.
     */
    private Context app;
    private SettingActivity settings;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = Host.setUp(true);
        Host.mediaFolders();
        // The home screen is built and left running before settings opens; its controller is not
        // kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        prefs = app.getSharedPreferences("Menu_PrefsFile_Main", 0);
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * The shadow lets tests peek at, fire and remove scheduled alarms.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void languageIsSavedShownAndApplied() {
        Host.click(settings.findViewById(R.id.layout_language));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_english)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.radio_french)).setChecked(true);
        // Checking French needs no confirm click: the change alone saves "fr", updates the
        // summary, switches the locale and dismisses the dialog.
        assertEquals("fr", app.getSharedPreferences("LANGUAGE_FILE_KEY", 0).getString("LANGUAGE_KEY", null));
        assertEquals(settings.getString(R.string.french), text(R.id.txt_language));
        assertEquals("fr", settings.getResources().getConfiguration().locale.getLanguage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sortDefaultsAreSavedAndSummarised() {
        Host.click(settings.findViewById(R.id.layout_sorting));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Newest-first is the default. Checking size-large and then date-old sets a CHECKED and
        // SENT flag pair for each choice. The summary is the size text plus " / ", followed by the
        // date text, which equals the radio's own label.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_date_new)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.radio_size_large)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.radio_date_old)).setChecked(true);
        assertTrue(prefs.getBoolean("SIZE_DSC_CHECKED", false) && prefs.getBoolean("SIZE_DSC_SENT", false));
        assertTrue(prefs.getBoolean("DATE_DSC_CHECKED", false) && prefs.getBoolean("DATE_DSC_SENT", false));
        assertEquals(settings.getString(R.string.sort_size_dcn) + " / ", text(R.id.txt_size_sort));
        assertEquals(settings.getString(R.string.sort_date_dcn), text(R.id.txt_date_sort));
        assertEquals(((RadioButton) dialog.findViewById(R.id.radio_date_old)).getText().toString(), text(R.id.txt_date_sort));
    }

    @Test
    public void notificationSwitchSchedulesAndRestoreTurnsItOff() {
        // The folder summary shows the messenger root, not its Media folder.
        assertEquals(Host.WHATSAPP.getAbsolutePath(), text(R.id.txt_folder));
        assertEquals(View.GONE, settings.findViewById(R.id.layout_notify_issue).getVisibility());
        // Turning notifications on saves NOTIFICATION_KEY, shows the notify-issue row and
        // schedules one alarm.
        Host.click(settings.findViewById(R.id.layout_notification));
        assertTrue(prefs.getBoolean("NOTIFICATION_KEY", false));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_notify_issue).getVisibility());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        Calendar now = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The alarm is set for 21:00 today, or tomorrow when the test runs at or after 21:00. For
        // example, a run at 22:15 on day 100 expects day 101.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        int days = now.get(Calendar.HOUR_OF_DAY) >= 21 ? 1 : 0;
        now.add(Calendar.DAY_OF_YEAR, days);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));

        // Clicking the switch turns notifications off, cancels the alarm and hides the row again.
        Host.click(settings.findViewById(R.id.notifySwitch));
        assertFalse(prefs.getBoolean("NOTIFICATION_KEY", true));
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_notify_issue).getVisibility());

        Host.click(settings.findViewById(R.id.notifySwitch));
        // Notifications are switched back on and a sort flag is set, so restore has state to
        // reset. Confirming restore clears the flag, turns notifications off, sets the language to
        // "en" and leaves no alarm.
        prefs.edit().putBoolean("SIZE_ASC_CHECKED", true).apply();
        Host.click(settings.findViewById(R.id.layout_restore));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertEquals(settings.getString(R.string.setting_restored), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("SIZE_ASC_CHECKED", false));
        assertFalse(prefs.getBoolean("NOTIFICATION_KEY", true));
        assertEquals("en", app.getSharedPreferences("LANGUAGE_FILE_KEY", 0).getString("LANGUAGE_KEY", null));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void alarmPostsTheNotificationAndBootSetsItAgain() {
        Host.click(settings.findViewById(R.id.layout_notification));
        // Firing the alarm posts one notification on VERBOSE_NOTIFICATION whose tap intent targets
        // MainActivity. Afterwards exactly one alarm is scheduled.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        Host.waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("VERBOSE_NOTIFICATION", notification.getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, alarms().getScheduledAlarms().size());

        // getNextScheduledAlarm removes the alarm from the shadow, so the wait passes only once
        // the boot broadcast has scheduled a new one.
        alarms().getNextScheduledAlarm();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.waitFor(() -> alarms().peekNextScheduledAlarm() != null);
    }

    @Test
    public void autoStartOffersTheFirstVendorScreenThatResolves() {
        Host.click(settings.findViewById(R.id.layout_notification));
        Host.click(settings.findViewById(R.id.layout_notify_issue));
        // While no vendor screen resolves, the issue row only shows a toast starting with
        // not_needed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(settings.getString(R.string.not_needed)));

        // Only the third modern vendor intent is made resolvable, so it is the first to resolve.
        // The helper offers it in a dialog, and "yes" starts exactly that component and sets
        // settingsOpened.
        Intent vendor = AutoStartIntents.modernIntents.get(2);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = vendor.getComponent().getPackageName();
        info.activityInfo.name = vendor.getComponent().getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(vendor, info);
        Host.click(settings.findViewById(R.id.layout_notify_issue));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertEquals(vendor.getComponent(), shadowOf(settings).getNextStartedActivity().getComponent());
        assertTrue(AutoStartHelper.settingsOpened);
    }
}
