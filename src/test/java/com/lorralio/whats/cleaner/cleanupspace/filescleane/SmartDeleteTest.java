/*
 * Robolectric tests of smart delete: the buckets the fetch sorts files into by age and size, and
 * the SmartDeleteActivity list the user reaches through home, settings and a bucket dialog.
 * Activities open through Host.start so that tearDown closes them after each test. setUp clears
 * sticky EventBus events and the statusPath marker that fetch waits on. openBucket follows the
 * user's path: tap smart delete, open settings from that intent, choose a radio, press delete,
 * then open the started SmartDeleteActivity and wait until it lists items.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.MainActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.SettingActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity.SmartDeleteActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cleaner.startup.AppConstants;
import app.model.FileItem;

@RunWith(RobolectricTestRunner.class)
public class SmartDeleteTest {
    /**
     * The home screen from the latest fetch; openBucket clicks its smart delete button.
     */
    private MainActivity home;

    @Before
    public void setUp() {
        Host.setUp(true);
        // EventBus hands sticky events to subscribers that register later, so events posted in an
        // earlier test would reach this test's activities.
        EventBus.getDefault().removeAllStickyEvents();
        AppConstants.statusPath = null;
    }

    @After
    public void tearDown() {
        // Closes every activity opened with Host.start so none of them still receives events in
        // the next test.
        Host.tearDown();
    }

    /** The fetch as a returning user's home starts it, storage granted before. */
    private void fetch() {
        home = Host.start(MainActivity.class, null);
        // A null intent starts home as a plain launch; the wait ends when the fetch marks
        // statusPath "end".
        Host.waitFor(() -> "end".equals(AppConstants.statusPath));
    }

    private static List<String> names(List<FileItem> items) {
        List<String> names = new ArrayList<>();
        for (FileItem item : items) {
            names.add(item.getName());
        }
        // Sorting makes the assertions independent of scan order.
        java.util.Collections.sort(names);
        return names;
    }

    private SmartDeleteActivity openBucket(int radio) {
        Host.click(home.findViewById(R.id.smart_del));
        Intent toSettings = shadowOf(home).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup options = dialog.findViewById(R.id.smart_del_group);
        // Each visible radio must carry a label; hidden ones are skipped.
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            assertTrue(option.getVisibility() != View.VISIBLE || ((RadioButton) option).getText().length() > 0);
        }
        // Passing 0 keeps the dialog's default choice, which opens the older-than-a-week list.
        if (radio != 0) {
            ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        }
        Host.click(dialog.findViewById(R.id.btnDelete));
        Intent toSmart = shadowOf(settings).getNextStartedActivity();
        SmartDeleteActivity smart = Host.start(SmartDeleteActivity.class, toSmart);
        // Waits for the progress view to hide and at least one item to appear.
        Host.waitFor(() -> smart.progressLayout.getVisibility() == View.GONE && smart.smartDelAdapter.getItemCount() > 0);
        return smart;
    }

    @Test
    public void bucketsFollowAgeAndSize() {
        Host.mediaFolders();
        Host.media("WhatsApp Images/new1.jpg", 100, 1);
        Host.media("WhatsApp Images/old8.jpg", 100, 8);
        Host.media("WhatsApp Video/old40.mp4", 100, 40);
        Host.media("WhatsApp Documents/Sent/old400.pdf", 100, 400);
        Host.media("WhatsApp Video/big.mp4", 10 * 1024 * 1024, 0);
        Host.media("WhatsApp Images/.nomedia", 0, 400);
        fetch();
        // The buckets follow age and size, not file type. imageItems holds the files 8, 40 and 400
        // days old; documentItems holds those 40 and 400 days old; videoItems holds only the
        // 400-day file; stickerItems holds only the 10 MB file. The Sent file counts, and .nomedia
        // appears in no bucket.
        assertEquals("[old40.mp4, old400.pdf, old8.jpg]", names(AppConstants.imageItems).toString());
        assertEquals("[old40.mp4, old400.pdf]", names(AppConstants.documentItems).toString());
        assertEquals("[old400.pdf]", names(AppConstants.videoItems).toString());
        assertEquals("[big.mp4, new1.jpg]", names(AppConstants.audioItems).toString());
        assertEquals("[big.mp4, new1.jpg, old8.jpg]", names(AppConstants.gifItems).toString());
        assertEquals("[big.mp4, new1.jpg, old40.mp4, old8.jpg]", names(AppConstants.voiceNoteItems).toString());
        assertEquals("[big.mp4]", names(AppConstants.stickerItems).toString());
        assertEquals("[big.mp4, new1.jpg, old40.mp4, old400.pdf, old8.jpg]", names(AppConstants.statusItems).toString());
        // Items keep their full path under the Media folder.
        assertEquals(new File(Host.MEDIA, "WhatsApp Video/big.mp4").getAbsolutePath(), AppConstants.stickerItems.get(0).getPath());
    }

    @Test
    public void listSelectAndDeleteOlderThanAWeek() {
        Host.mediaFolders();
        Host.media("WhatsApp Images/new1.jpg", 100, 1);
        Host.media("WhatsApp Images/old8.jpg", 100, 8);
        Host.media("WhatsApp Video/old40.mp4", 100, 40);
        fetch();
        SmartDeleteActivity smart = openBucket(0);
        assertEquals(smart.getString(R.string.older_then_week), ((TextView) smart.findViewById(R.id.tool_title)).getText().toString());
        // The one-day-old image is left out; the 8- and 40-day files are listed.
        assertEquals("[old40.mp4, old8.jpg]", names(smart.displaySmartDelList).toString());
        // A second fetch runs while the smart delete screen is open; the wait also requires every
        // shown dialog to be closed before the list is checked again.
        fetch();
        Host.waitFor(() -> "end".equals(AppConstants.statusPath) && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("[old40.mp4, old8.jpg]", names(smart.displaySmartDelList).toString());
        // Every listed item starts out selected.
        assertEquals("2 " + smart.getString(R.string.item_selected), smart.txtSelected.getText().toString());

        // Since all items are selected, select-all clears the selection; delete with nothing
        // selected only shows a toast.
        Host.click(smart.imgSelectAll);
        Host.waitFor(() -> smart.selectedSmartDelList.isEmpty());
        Host.click(smart.layoutDelete);
        assertEquals(smart.getString(R.string.select_item_first), ShadowToast.getTextOfLatestToast());

        // The list order is not fixed, so old40.mp4 is found by name.
        FileItem old40 = smart.displaySmartDelList.get(0).getName().equals("old40.mp4") ? smart.displaySmartDelList.get(0) : smart.displaySmartDelList.get(1);
        smart.onItemClick(smart.recyclerView, old40, smart.displaySmartDelList.indexOf(old40));
        assertEquals("1 " + smart.getString(R.string.item_selected), smart.txtSelected.getText().toString());
        // Confirming the delete removes the file from disk, from this list and from the other
        // AppConstants buckets that held it.
        Host.click(smart.layoutDelete);
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete));
        Host.waitFor(() -> smart.smartDelList.size() == 1);
        assertFalse(new File(Host.MEDIA, "WhatsApp Video/old40.mp4").exists());
        assertEquals("[old8.jpg]", names(smart.displaySmartDelList).toString());
        assertFalse(names(AppConstants.documentItems).contains("old40.mp4"));
        assertFalse(names(AppConstants.voiceNoteItems).contains("old40.mp4"));
        assertFalse(names(AppConstants.statusItems).contains("old40.mp4"));

        // multi_cross leaves selection mode, so the next item click opens the file with
        // ACTION_VIEW instead of toggling it.
        Host.click(smart.findViewById(R.id.multi_cross));
        smart.onItemClick(smart.recyclerView, smart.displaySmartDelList.get(0), 0);
        Intent view = shadowOf(smart).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
    }

    @Test
    public void lastWeekTitleAndPagingByForty() {
        Host.mediaFolders();
        // 45 one-day-old images fill the last-week bucket, whose title begins with today's date in
        // dd-MMM-yy followed by " to ".
        for (int i = 0; i < 45; i++) {
            Host.media("WhatsApp Images/p" + i + ".jpg", 100, 1);
        }
        fetch();
        SmartDeleteActivity smart = openBucket(R.id.radio_last_week);
        String today = new java.text.SimpleDateFormat("dd-MMM-yy", java.util.Locale.getDefault()).format(new java.util.Date());
        assertTrue(((TextView) smart.findViewById(R.id.tool_title)).getText().toString().startsWith(today + " to "));
        // Only the first 40 items are shown at first.
        assertEquals(40, smart.displaySmartDelList.size());
        // The tall layout binds all 40 rows; the 10-pixel scroll is what the wait relies on to
        // bring in the remaining 5.
        smart.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        smart.recyclerView.layout(0, 0, 1080, 40000);
        smart.recyclerView.scrollBy(0, 10);
        Host.waitFor(() -> smart.displaySmartDelList.size() == 45);
    }
}
