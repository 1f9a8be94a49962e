/*
 * Robolectric tests of MainActivity's home list with four prepared files. They cover checking
 * categories and deleting them, the delete error toasts, each row opening its category, the drawer
 * and its links, the rating dialog, and pressing back twice to exit. setUp waits until the sizes
 * are counted and the loading dialog is gone.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.MainActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.SettingActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs.TabLayoutActivity;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {
    private MainActivity home;

    @Before
    public void setUp() {
        Host.setUp(true);
        Host.mediaFolders();
        Host.media("WhatsApp Images/a.jpg", 2048, 0);
        Host.media("WhatsApp Images/Sent/b.jpg", 1024, 0);
        Host.media("WhatsApp Video/v.mp4", 4096, 0);
        Host.media("WhatsApp Animated Gifs/Sent/g.mp4", 1024, 0);
        // Starts the lifecycle initializer provider so ProcessLifecycleOwner is set up;
        // eachRowOpensItsCategory checks its state.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> home.totalSize > 0 && !home.progressDialog.isShowing());
    }

    private View row(int position) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        Host.layOut(list);
        return list.getChildAt(position);
    }

    private void check(int position) {
        // Each click toggles the row's check, so two calls undo each other.
        Host.click(row(position).findViewById(R.id.checkLayout));
    }

    private String rowText(int position) {
        return ((TextView) row(position).findViewById(R.id.data)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the drawer's slide, which advances as frames are drawn. */
    private void animate() {
        // 30 frames at 50 ms each give the drawer 1.5 s of looper time, with a draw after every
        // step.
        Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            idle(50);
            home.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    @Test
    public void deletesOnlyTheCheckedCategoriesThenReloads() {
        View deleteBar = home.findViewById(R.id.btn_delete);
        check(0);
        check(1);
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        // Rows 0 and 1 are Images (a.jpg 2KB + Sent/b.jpg 1KB) and Videos (v.mp4 4KB), which gives
        // 7.0KB.
        assertEquals("(7.0KB)", ((TextView) home.findViewById(R.id.txt_size)).getText().toString());
        check(0);
        check(1);
        assertEquals(View.GONE, deleteBar.getVisibility());

        // GIFs is checked and unchecked, so only Images is deleted. Both of its files go,
        // including the one in Sent, while the video and the GIF stay.
        check(5);
        check(5);
        check(0);
        Host.click(deleteBar);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Host.click(confirm.findViewById(R.id.btnDelete));
        Host.waitFor(() -> !new File(Host.MEDIA, "WhatsApp Images/a.jpg").exists());
        // Advances the clock past delayed work before waiting for the home list to reload.
        idle(300);
        idle(2000);
        Host.waitFor(() -> home.imagesSize == 0 && "Empty".equals(rowText(0)));
        assertFalse(new File(Host.MEDIA, "WhatsApp Images/Sent/b.jpg").exists());
        assertTrue(new File(Host.MEDIA, "WhatsApp Video/v.mp4").exists());
        assertTrue(new File(Host.MEDIA, "WhatsApp Animated Gifs/Sent/g.mp4").exists());
    }

    @Test
    public void deleteErrorsEndInTheirToast() {
        Host.click(home.findViewById(R.id.btn_delete));
        assertEquals(home.getString(R.string.select_file_first), ShadowToast.getTextOfLatestToast());
        // Audios has no files, which shows folder_is_empty.
        check(2);
        Host.click(home.findViewById(R.id.btn_delete));
        assertEquals(home.getString(R.string.folder_is_empty), ShadowToast.getTextOfLatestToast());
        check(2);
        // File.delete only removes an empty directory, so Sent is removed before its parent.
        new File(Host.MEDIA, "WhatsApp Documents/Sent").delete();
        new File(Host.MEDIA, "WhatsApp Documents").delete();
        check(3);
        Host.click(home.findViewById(R.id.btn_delete));
        assertTrue(ShadowToast.showedToast("Documents" + home.getString(R.string.folder_not_exist)));
    }

    @Test
    public void eachRowOpensItsCategory() {
        // The category each home row opens, in row order.
        String[] expected = {"Images", "Videos", "Audios", "Documents", "Voice", "GIFs", "Stickers"};
        for (int i = 0; i < expected.length; i++) {
            Host.click(row(i).findViewById(R.id.linear_main_list));
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(TabLayoutActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i], intent.getStringExtra("category"));
        }
        assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
    }

    @Test
    public void drawerAndItsLinks() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Host.click(home.findViewById(R.id.Toolbar1));
        animate();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        animate();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        Host.click(home.findViewById(R.id.layout_privacy));
        assertEquals(home.getString(R.string.privacy_link), shadowOf(home).getNextStartedActivity().getDataString());
        Host.click(home.findViewById(R.id.layout_share_apps));
        Intent share = shadowOf(home).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + home.getPackageName()));
        Host.click(home.findViewById(R.id.layout_more_apps));
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        Host.click(home.findViewById(R.id.layout_setting));
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Host.click(home.findViewById(R.id.privacy_main));
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The privacy text appears after a delay, so the test waits for it instead of reading it
        // at once.
        Host.waitFor(() -> ((TextView) privacy.findViewById(R.id.privacyData)).getText().toString().startsWith("Privacy policy"));
    }

    @Test
    public void rateUsChoosesStoreOrFeedbackAndBackExitsAfterRating() {
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        Button button = rate.findViewById(R.id.btn_rate_us);
        ((MaterialRatingBar) rate.findViewById(R.id.rateStars)).setRating(2);
        assertEquals(home.getString(R.string.feedback), button.getText().toString());
        Host.click(button);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(home.getSharedPreferences("rate_us", 0).getBoolean("RATE_US_KEY", false));

        Host.click(home.findViewById(R.id.layout_rate_us));
        rate = ShadowDialog.getLatestDialog();
        button = rate.findViewById(R.id.btn_rate_us);
        ((MaterialRatingBar) rate.findViewById(R.id.rateStars)).setRating(4);
        assertEquals(home.getString(R.string.rate_us), button.getText().toString());
        shadowOf(home.getApplication()).checkActivities(true);
        Host.click(button);
        assertEquals(home.getString(R.string.unable_to_find_market_app), ShadowToast.getTextOfLatestToast());

        // After rating, the first back press shows a toast instead of the rating dialog, and the
        // second one finishes the activity.
        home.onBackPressed();
        assertEquals(home.getString(R.string.click_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
