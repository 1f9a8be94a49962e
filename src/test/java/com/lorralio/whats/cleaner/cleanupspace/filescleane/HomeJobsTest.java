/*
 * Robolectric tests that drive the home screen through its startup jobs: asking for storage,
 * reacting to a refusal, and recovering from a missing messenger folder by picking a custom path
 * in the settings screen. Each test builds storage through Host, starts MainActivity, and then
 * reads dialogs, started intents, shared preferences and the static lists and markers in
 * AppConstants. Those statics outlive a test, so setUp clears the three path markers first. The
 * start helper waits for the loading dialog to close before a test reads the screen.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.MainActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.SettingActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs.TabLayoutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.cleaner.startup.AppConstants;
import app.fetch.global.KotlinGlobalFetcher;
import app.cleaner.startup.PermissionUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The three path fields act as markers that the fetch sets to "end"; resetting them to null
     * keeps a value left by an earlier test from satisfying a later waitFor too soon.
     */
    @Before
    public void setUp() {
        AppConstants.statusPath = null;
        AppConstants.availableStatusPath = null;
        AppConstants.downloadedPath = null;
    }

    /**
     * Builds and resumes MainActivity, then pumps the main looper until the progress dialog is
     * closed or was never created, so rows read afterwards show loaded data.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> activity.progressDialog == null || !activity.progressDialog.isShowing());
        return activity;
    }

    /**
     * The list is laid out first because a RecyclerView that has never been laid out has no
     * children, and getChildAt would then return null.
     */
    private static View row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Host.layOut(list);
        return list.getChildAt(position);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The folder chooser is taken to be the dialog shown last; the cast fails if a dialog of
     * another type came after it.
     */
    private static android.app.AlertDialog chooser() {
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper after the click lets the item handler run, along with any dialog it
     * shows in place of this one, before the next chooser() call.
     */
    private static void choose(int item) {
        shadowOf(chooser()).clickOnItem(item);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunAsksForStorageThenLoadsScansAndFetches() {
        // Storage is not granted, so the first start shows the access dialog instead of loading.
        Context app = Host.setUp(false);
        Host.mediaFolders();
        Host.media("WhatsApp Images/old.jpg", 100, 40);
        Host.media(".Statuses/s.jpg", 100, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog permission = ShadowDialog.getLatestDialog();
        Host.click(permission.findViewById(R.id.btnAllowAccess));
        assertTrue(app.getSharedPreferences("myPrefs", 0).getBoolean("ALLOW_ACCESS", false));
        // Allowing access stores ALLOW_ACCESS in myPrefs and requests permissions with code 1, the
        // code passed back below.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The storage is rebuilt because Host.setUp empties it, so the same files must be written
        // again once access is granted.
        Host.setUp(true);
        Host.mediaFolders();
        Host.media("WhatsApp Images/old.jpg", 100, 40);
        Host.media(".Statuses/s.jpg", 100, 0);
        // Two zeros are PERMISSION_GRANTED for both requested permissions.
        activity.onRequestPermissionsResult(1, PermissionUtils.requiredPermissions, new int[]{0, 0});
        Host.waitFor(() -> "end".equals(AppConstants.statusPath) && "end".equals(AppConstants.availableStatusPath)
                && "end".equals(AppConstants.downloadedPath) && activity.totalSize > 0);
        // Of the two files, only the 40-day-old image ends up in documentItems; availableFiles
        // holds one entry.
        assertEquals(1, AppConstants.documentItems.size());
        assertEquals(new File(Host.MEDIA, "WhatsApp Images/old.jpg").getAbsolutePath(), AppConstants.documentItems.get(0).getPath());
        assertEquals(1, AppConstants.availableFiles.size());
    }

    @Test
    public void refusedForGoodShowsTheGoToSettingsDialog() {
        Host.setUp(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both permissions are denied and Host never granted them, so the activity shows a dialog
        // whose system message view carries need_permission_desc.
        activity.onRequestPermissionsResult(1, PermissionUtils.requiredPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.need_permission_desc), text(dialog, android.R.id.message));
    }

    @Test
    public void missingFolderLeadsToTheChooserAndTheCustomPath() {
        // Storage is granted but no folders are created, so the first row reads "Empty" and a path
        // dialog is shown.
        Context app = Host.setUp(true);
        MainActivity home = start();
        assertEquals("Empty", ((TextView) row(home, 0).findViewById(R.id.data)).getText().toString());
        Dialog pathDialog = ShadowDialog.getLatestDialog();
        Host.click(((androidx.appcompat.app.AlertDialog) pathDialog).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertTrue(settings.getBooleanExtra("SELECT_WHATS_PATH", false));

        // The sibling Other folder gives the chooser a wrong candidate. The 2048-byte image is
        // what the home screen must count later.
        File custom = new File(Host.STORAGE, "Backup/WhatsApp");
        new File(Host.STORAGE, "Backup/Other").mkdirs();
        Host.mediaFolders(new File(custom, "Media"));
        Host.write(new File(custom, "Media/WhatsApp Images/a.jpg"), 2048, 0);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // Items 0 then 1 lead to a folder that is refused on confirm with
        // toast_select_whatsapp_folder, while items 0 then 2 reach the custom folder.
        choose(0);
        choose(1);
        Host.click(chooser().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(setting.getString(R.string.toast_select_whatsapp_folder), ShadowToast.getTextOfLatestToast());
        choose(0);
        choose(2);
        Host.click(chooser().getButton(DialogInterface.BUTTON_POSITIVE));
        // The saved value is the folder above Media, with IS_IN_GENERAL_PATH false; the fetcher
        // then resolves Media under it.
        assertEquals(custom.getAbsolutePath(), app.getSharedPreferences("WHATS_PATH_PREFS", 0).getString("WHATS_PATH_KEY", null));
        assertFalse(app.getSharedPreferences("WHATS_PATH_PREFS", 0).getBoolean("IS_IN_GENERAL_PATH", true));
        assertEquals(new File(custom, "Media").getAbsolutePath(), KotlinGlobalFetcher.Companion.getWhatsPath());

        // A new home start reads the saved path, so the custom image's 2048 bytes become
        // imagesSize.
        MainActivity back = start();
        Host.waitFor(() -> back.imagesSize > 0);
        assertEquals(2048, back.imagesSize);
    }
}
