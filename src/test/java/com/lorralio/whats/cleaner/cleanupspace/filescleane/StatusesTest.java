/*
 * Tests the Status screen end to end through the home screen, the Status list and the media
 * preview. Each test seeds files under Host.MEDIA's .Statuses folder or the saved-statuses folder.
 * scanAndOpen then starts MainActivity and waits for its scan, taps the Status row and starts the
 * activity from the intent that tap fired. Assertions read the activities' public fields and the
 * AppConstants static lists the screens fill, so state shared across tests is reset in setUp
 * first.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.MainActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity.MediaPreviewActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity.StatusesActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;

import app.cleaner.startup.AppConstants;
import app.model.FileItem;

@RunWith(RobolectricTestRunner.class)
public class StatusesTest {
    private Context app;
    /**
     * The folder that saved statuses live in; tests seed it directly and check that saves and
     * deletes land there.
     */
    private File saved;

    @Before
    public void setUp() {
        // The returned context is kept for building intents by hand, as in the video test.
        app = Host.setUp(true);
        Host.mediaFolders();
        // The default EventBus is process-wide, and sticky events left by an earlier test would be
        // delivered to the new screens as soon as they register.
        EventBus.getDefault().removeAllStickyEvents();
        saved = new File(Host.STORAGE, "Downloaded Status");
        // These markers are cleared so the wait in scanAndOpen sees this run's scan set them to
        // "end", and not a value left over from an earlier test.
        AppConstants.availableStatusPath = null;
        AppConstants.downloadedPath = null;
        AppConstants.statusPath = null;
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    /** As a returning user: storage granted before the home starts, then its Status row. */
    private StatusesActivity scanAndOpen() {
        // With a null intent the home starts as a launcher would.
        MainActivity home = Host.start(MainActivity.class, null);
        Host.waitFor(() -> "end".equals(AppConstants.availableStatusPath) && "end".equals(AppConstants.downloadedPath)
                && "end".equals(AppConstants.statusPath) && !home.progressDialog.isShowing());
        // Position 7 is the last of the home's eight rows, the Status row.
        Host.click(item(home.findViewById(R.id.recycler_view), 7).findViewById(R.id.linear_main_list));
        // The intent is taken from the home's shadow queue of started activities, so the Status
        // screen gets exactly what the tap sent.
        StatusesActivity activity = Host.start(StatusesActivity.class, shadowOf(home).getNextStartedActivity());
        // The progress layout turning GONE marks the end of the Status screen's own loading.
        Host.waitFor(() -> activity.progressLayout.getVisibility() == View.GONE);
        return activity;
    }

    private static int count(RecyclerView list) {
        // A list whose adapter is not set yet counts as empty instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View item(RecyclerView list, int position) {
        // Holders exist only for laid-out positions, and findViewHolderForAdapterPosition gives
        // null for the rest, so the list is laid out first.
        Host.layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsAvailableAndSavedStatuses() {
        Host.media(".Statuses/old.jpg", 100, 1);
        Host.media(".Statuses/new.mp4", 200, 0);
        // There are three files in .Statuses but two are expected below, so the .nomedia marker
        // must not be listed as a status.
        Host.media(".Statuses/.nomedia", 0, 0);
        Host.write(new File(saved, "kept.jpg"), 300, 0);
        StatusesActivity activity = scanAndOpen();
        // The saved list is awaited on its own because it may fill after the available list.
        Host.waitFor(() -> count(activity.statusDownRec) == 1);
        assertEquals(2, count(activity.statusAvailableRec));
        // The file seeded with 0 is expected ahead of the one seeded with 1.
        assertEquals(new File(Host.MEDIA, ".Statuses/new.mp4").getAbsolutePath(), AppConstants.availableFiles.get(0).getPath());
        assertEquals(View.VISIBLE, activity.availableHeader.getVisibility());
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());

        View first = item(activity.statusAvailableRec, 0);
        // Items start in the circle style; one tap on view_type switches them to the square layout
        // checked next.
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_circle).getVisibility());
        Host.click(activity.findViewById(R.id.view_type));
        assertEquals(View.VISIBLE, item(activity.statusAvailableRec, 0).findViewById(R.id.layout_square).getVisibility());
        Host.click(activity.findViewById(R.id.help));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyFoldersShowTheEmptyView() {
        StatusesActivity activity = scanAndOpen();
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        Host.click(activity.findViewById(R.id.view_type));
        // Tracing the toggle, the first tap sets the tag to img_rounded and the second sets it
        // back to img_square.
        assertEquals(R.drawable.img_rounded, activity.findViewById(R.id.view_type).getTag());
        Host.click(activity.findViewById(R.id.view_type));
        assertEquals(R.drawable.img_square, activity.findViewById(R.id.view_type).getTag());
    }

    @Test
    public void refreshAddsNewStatusesOnTop() throws Exception {
        Host.media(".Statuses/old.jpg", 100, 1);
        StatusesActivity activity = scanAndOpen();
        Host.media(".Statuses/fresh.jpg", 100, 0);
        // SwipeRefreshLayout has no public getter for its listener, so the private field is read
        // to run the activity's refresh handler without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefreshLayout)).onRefresh();
        Host.waitFor(() -> count(activity.statusAvailableRec) == 2);
        // The status added after opening must come first, and the spinner must be stopped once the
        // refresh completes.
        assertEquals(new File(Host.MEDIA, ".Statuses/fresh.jpg").getAbsolutePath(), AppConstants.availableFiles.get(0).getPath());
        assertFalse(activity.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void selectAndDeleteSavedStatuses() {
        File one = Host.write(new File(saved, "one.jpg"), 100, 0);
        File two = Host.write(new File(saved, "two.jpg"), 100, 0);
        StatusesActivity activity = scanAndOpen();
        Host.waitFor(() -> count(activity.statusDownRec) == 2);
        Host.click(activity.findViewById(R.id.btn_delete));
        // Delete with nothing selected only shows a toast.
        assertEquals(activity.getString(R.string.select_item_first), ShadowToast.getTextOfLatestToast());

        // A long press starts selection mode and reveals the delete bar.
        item(activity.statusDownRec, 0).findViewById(R.id.downloaded_img).performLongClick();
        assertTrue(activity.isSelectionStart());
        assertEquals(View.VISIBLE, activity.delLayout.getVisibility());
        // Select-all toggles: the first tap selects both saved files and the second clears them.
        Host.click(activity.txtSelectAll);
        Host.waitFor(() -> activity.selectedStatusDownList.size() == 2);
        Host.click(activity.txtSelectAll);
        Host.waitFor(() -> activity.selectedStatusDownList.isEmpty());

        item(activity.statusDownRec, 1).findViewById(R.id.downloaded_img).performLongClick();
        Host.click(activity.findViewById(R.id.btn_delete));
        // The delete is confirmed through the dialog's own button.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete));
        Host.waitFor(() -> activity.delLayout.getVisibility() == View.GONE);
        assertEquals(1, count(activity.statusDownRec));
        assertEquals(1, AppConstants.downloadedFiles.size());
        // Exactly one of the two files survives; the test does not fix which file sits at position
        // 1, so either may be the one deleted.
        assertTrue(one.exists() != two.exists());
    }

    @Test
    public void previewSavesSharesAndDeletes() {
        File status = Host.media(".Statuses/pic.jpg", 100, 0);
        StatusesActivity statuses = scanAndOpen();
        Host.click(item(statuses.statusAvailableRec, 0).findViewById(R.id.layout_circle));
        Intent open = shadowOf(statuses).getNextStartedActivity();
        // The preview learns from these two extras where it was opened from and which file to
        // show.
        assertEquals("FROM_AVAILABLE_STATUS", open.getStringExtra("KEY_COME_FROM"));
        assertEquals(status.getAbsolutePath(), open.getStringExtra("KEY_FILE_PATH"));

        MediaPreviewActivity preview = Host.start(MediaPreviewActivity.class, open);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.image).getVisibility());
        Host.click(preview.findViewById(R.id.btn_save));
        assertEquals(preview.getString(R.string.downloaded), ShadowToast.getTextOfLatestToast());
        File copy = new File(saved, "pic.jpg");
        // Saving copies the status into the saved folder under its own name.
        assertTrue(copy.exists());
        // The still-open Status screen picks up the copy without a manual refresh.
        Host.waitFor(() -> count(statuses.statusDownRec) == 1);
        Host.click(preview.findViewById(R.id.btn_save));
        // A second save of the same file is refused with a toast.
        assertEquals(preview.getString(R.string.file_already_downloaded), ShadowToast.getTextOfLatestToast());
        Host.click(preview.findViewById(R.id.btn_share));
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The file is shared through a chooser wrapping an ACTION_SEND whose stream is a content:
        // Uri, not a file: path.
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        Host.click(item(statuses.statusDownRec, 0).findViewById(R.id.downloaded_img));
        Intent openSaved = shadowOf(statuses).getNextStartedActivity();
        assertEquals(copy.getAbsolutePath(), openSaved.getStringExtra("KEY_FILE_PATH"));
        MediaPreviewActivity savedPreview = Host.start(MediaPreviewActivity.class, openSaved);
        Host.click(savedPreview.findViewById(R.id.btn_delete));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete));
        // Deleting from the saved preview removes only the copy; the original status stays.
        assertFalse(copy.exists());
        assertTrue(status.exists());
        Host.waitFor(() -> count(statuses.statusDownRec) == 0);
    }

    @Test
    public void previewPlaysAVideoStatus() {
        File clip = Host.media(".Statuses/clip.mp4", 100, 0);
        StatusesActivity statuses = scanAndOpen();
        Host.click(item(statuses.statusAvailableRec, 0).findViewById(R.id.layout_circle));
        MediaPreviewActivity preview = Host.start(MediaPreviewActivity.class, shadowOf(statuses).getNextStartedActivity());
        ShadowVideoView video = shadowOf((VideoView) preview.findViewById(R.id.video));
        assertEquals(clip.getAbsolutePath(), video.getVideoURIString());
        // START means playback was started on the clip's path as soon as the preview opened.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // This intent is built by hand with only the two extras, so the preview must play a video
        // without any other extra the list might add.
        Intent noPosition = new Intent(app, MediaPreviewActivity.class)
                .putExtra("KEY_COME_FROM", "FROM_AVAILABLE_STATUS").putExtra("KEY_FILE_PATH", clip.getAbsolutePath());
        MediaPreviewActivity other = Host.start(MediaPreviewActivity.class, noPosition);
        assertEquals(clip.getAbsolutePath(), shadowOf((VideoView) other.findViewById(R.id.video)).getVideoURIString());
    }
}
