/*
 * Robolectric tests that open TabLayoutActivity for one category, with files laid out through
 * Host. They check the visible row texts, the empty picture, the sort menu's checked items,
 * selection counts, deletion, and the intent started for a tapped file. open starts the activity
 * and waits until every file tab has either a list adapter or a visible empty picture. The helpers
 * lay out the RecyclerView and collect the visible texts of its attached rows in view order.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs.FileCategoryFragment;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs.MediaFilesFragment;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs.TabLayoutActivity;

import app.media.adapter.MediaAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @Before
    public void setUp() {
        // MediaAdapter.videoToDelete is static, so it is reset before each test to keep one test's
        // value out of the next.
        Host.setUp(true);
        Host.mediaFolders();
        MediaAdapter.videoToDelete = false;
    }

    /** The row of the received tab that shows the given text. */
    private static View rowWith(TabLayoutActivity activity, String text) {
        // The main looper is idled and the list laid out before scanning, since only attached
        // child rows are searched.
        RecyclerView list = tab(activity, 0).getView().findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        Host.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String shown(TabLayoutActivity activity, int id) {
        return ((TextView) tab(activity, 0).getView().findViewById(id)).getText().toString();
    }

    private static int visibility(TabLayoutActivity activity, int id) {
        return tab(activity, 0).getView().findViewById(id).getVisibility();
    }

    /**
     * The last clause groups as (adapter == null && nofiles not visible), because && binds tighter
     * than ||. So a tab counts as ready once it has an adapter or shows the empty picture.
     * Fragments of other types are ignored.
     */
    static TabLayoutActivity open(String category) {
        Intent intent = new Intent().putExtra("category", category);
        TabLayoutActivity activity = Robolectric.buildActivity(TabLayoutActivity.class, intent).setup().get();
        Host.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof MediaFilesFragment || f instanceof FileCategoryFragment)) {
                    continue;
                }
                if (f.getView() == null || f.getView().findViewById(R.id.recycler_view) == null
                        || ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter() == null && f.getView().findViewById(R.id.nofiles).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        return activity;
    }

    /**
     * Returns the visible, non-empty texts of all laid-out rows, depth first.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        Host.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A TextView that is hidden or empty adds nothing. Only ViewGroups are descended.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The position is the index in the fragment manager's list. The tests treat 0 as the received
     * tab and 1 as the sent tab.
     */
    private static Fragment tab(TabLayoutActivity activity, int position) {
        return activity.getSupportFragmentManager().getFragments().get(position);
    }

    @Test
    public void browseListsFilesByDateNewestFirst() {
        // The third argument lines up with the labels expected below: 0 under Today, 1 under
        // Yesterday, 400 under a full date.
        Host.media("WhatsApp Documents/new.pdf", 2048, 0);
        Host.media("WhatsApp Documents/old.txt", 1024, 1);
        Host.media("WhatsApp Documents/ancient.doc", 3072, 400);
        // The .nomedia file must not appear, Private/inner.pdf is one level down and shows under
        // Today in the first tab, and Sent/sent.pdf shows only in the second tab.
        Host.media("WhatsApp Documents/.nomedia", 0, 0);
        Host.media("WhatsApp Documents/Private/inner.pdf", 5120, 0).setLastModified(System.currentTimeMillis() - 1000);
        Host.media("WhatsApp Documents/Sent/sent.pdf", 4096, 0);
        TabLayoutActivity activity = open("Documents");
        // Style 1 is DateFormat.LONG, matching the label groupByDate builds for the "en" language.
        String older = java.text.DateFormat.getDateInstance(1, java.util.Locale.ENGLISH)
                .format(System.currentTimeMillis() - 400 * 86_400_000L);
        assertEquals("[Today, Select all, new.pdf, 2.0KB, pdf, inner.pdf, 5.0KB, Yesterday, Select all, old.txt, 1.0KB, "
                + older + ", Select all, ancient.doc, 3.0KB]", texts(tab(activity, 0).getView()).toString());
        assertEquals("[Today, Select all, sent.pdf, 4.0KB]", texts(tab(activity, 1).getView()).toString());
        assertEquals(View.INVISIBLE, tab(activity, 0).getView().findViewById(R.id.nofiles).getVisibility());
        // The loading dialog must be gone once the lists are shown.
        assertFalse(((MediaFilesFragment) tab(activity, 0)).progressDialog.isShowing());

        Host.media("WhatsApp Video/v.mp4", 1024, 0);
        Host.media("WhatsApp Video/Sent/s.mp4", 1024, 0);
        TabLayoutActivity videos = open("Videos");
        for (int i = 0; i < 2; i++) {
            RecyclerView list = tab(videos, i).getView().findViewById(R.id.recycler_view);
            Host.layOut(list);
            // Each tab holds two rows, a date header and the one video.
            assertEquals(2, list.getChildCount());
        }
    }

    @Test
    public void voiceNotesAreRenamedAndEmptyFoldersShowTheirPicture() {
        Host.media("WhatsApp Voice Notes/202650/PTT-1.opus", 2048, 0);
        TabLayoutActivity voice = open("Voice");
        // Voice opens with a single tab, and the .opus file is shown and stored under the .ogg
        // name.
        assertEquals(1, voice.getSupportFragmentManager().getFragments().size());
        assertEquals("[Today, Select all, PTT-1.ogg, 2.0KB]", texts(tab(voice, 0).getView()).toString());
        assertTrue(new java.io.File(Host.MEDIA, "WhatsApp Voice Notes/202650/PTT-1.ogg").exists());

        TabLayoutActivity stickers = open("Stickers");
        ImageView empty = tab(stickers, 0).getView().findViewById(R.id.nofiles);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Stickers has no files here, so the empty picture is shown with the empity_videos
        // drawable.
        assertEquals(R.drawable.empity_videos, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sortMenuSortsTheTabAndKeepsTheChoice() {
        // Modification times make c newest and a oldest, and the sizes are in a different order,
        // so every sort yields a distinct sequence.
        Host.media("WhatsApp Documents/a.pdf", 1024, 0).setLastModified(System.currentTimeMillis() - 2000);
        Host.media("WhatsApp Documents/b.pdf", 3072, 0).setLastModified(System.currentTimeMillis() - 1000);
        Host.media("WhatsApp Documents/c.pdf", 2048, 0);
        TabLayoutActivity activity = open("Documents");
        assertEquals("[Today, Select all, c.pdf, 2.0KB, b.pdf, 3.0KB, a.pdf, 1.0KB]", texts(tab(activity, 0).getView()).toString());
        assertEquals("[Date: newest first]", marked(sortMenu(activity)));
        pick(activity, "Date: oldest first");
        assertEquals("[Today, Select all, a.pdf, 1.0KB, b.pdf, 3.0KB, c.pdf, 2.0KB]", texts(tab(activity, 0).getView()).toString());
        assertEquals("[Date: oldest first]", marked(sortMenu(activity)));
        pick(activity, "Size: small to large");
        assertEquals("[Today, Select all, a.pdf, 1.0KB, c.pdf, 2.0KB, b.pdf, 3.0KB]", texts(tab(activity, 0).getView()).toString());
        // A size choice and a date choice stay checked together.
        assertEquals("[Size: small to large, Date: oldest first]", marked(sortMenu(activity)));
        pick(activity, "Size: small to large");
        // Picking the item that is already checked only shows a toast.
        assertEquals(activity.getString(R.string.already_checked), ShadowToast.getTextOfLatestToast());
        Host.click(((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).view);
        // The sent tab still has the default date order checked, so each tab keeps its own choice.
        assertEquals("[Date: newest first]", marked(sortMenu(activity)));

        // With SIZE_DSC_CHECKED saved, a freshly opened screen lists by size, largest first: b
        // 3KB, c 2KB, a 1KB.
        activity.getSharedPreferences("Menu_PrefsFile_Main", 0).edit().putBoolean("SIZE_DSC_CHECKED", true).apply();
        TabLayoutActivity again = open("Documents");
        assertEquals("[Today, Select all, b.pdf, 3.0KB, c.pdf, 2.0KB, a.pdf, 1.0KB]", texts(tab(again, 0).getView()).toString());
    }

    /** A finger on the view's middle: the touch reaches its row first, as the screen hands it on. */
    private static void tap(View view) {
        // The view's left and top are in its parent's coordinates, so x and y are correct for
        // events given to the row.
        View row = (View) view.getParent();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the sort button and returns the list of the menu it shows. */
    private static ListView sortMenu(TabLayoutActivity activity) {
        Host.click(activity.findViewById(R.id.sort));
        View content = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is either the ListView itself or a wrapper holding android.R.id.list.
        return content instanceof ListView ? (ListView) content : ((ViewGroup) content).findViewById(android.R.id.list);
    }

    /** Opens the sort menu and taps the item with this title. */
    private static void pick(TabLayoutActivity activity, String title) {
        ListView menu = sortMenu(activity);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getTitle().toString().equals(title)) {
                // There is no break, so every item with that title gets clicked.
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String marked(ListView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).isChecked()) {
                titles.add(((MenuItem) menu.getItemAtPosition(i)).getTitle().toString());
            }
        }
        return titles.toString();
    }

    @Test
    public void selectAndDeleteFiles() {
        Host.media("WhatsApp Documents/x.pdf", 2048, 0);
        Host.media("WhatsApp Documents/y.pdf", 1024, 0).setLastModified(System.currentTimeMillis() - 1000);
        Host.media("WhatsApp Documents/z.txt", 1024, 1);
        TabLayoutActivity activity = open("Documents");
        Host.click(tab(activity, 0).getView().findViewById(R.id.btn_delete));
        assertEquals(activity.getString(R.string.select_item_first), ShadowToast.getTextOfLatestToast());

        // A long click starts selection mode with one item, which shows the selection bar and the
        // delete button.
        rowWith(activity, "x.pdf").findViewById(R.id.recycler_view).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(activity, R.id.item_selection));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_delete));
        assertEquals("1 " + activity.getString(R.string.item_selected), shown(activity, R.id.select));
        Host.click(rowWith(activity, "y.pdf").findViewById(R.id.recycler_view));
        // x.pdf 2.0KB plus y.pdf 1.0KB gives 3.0KB. The next click takes y.pdf back out.
        assertEquals("(3.0KB)", shown(activity, R.id.txt_size));
        Host.click(rowWith(activity, "y.pdf").findViewById(R.id.recycler_view));
        // The Yesterday group's select-all adds z.txt, making two with x.pdf.
        tap(rowWith(activity, "Yesterday").findViewById(R.id.select_all));
        assertEquals("2 " + activity.getString(R.string.item_selected), shown(activity, R.id.select));

        // The first click selects all three files; the second clears them and hides the delete
        // button.
        Host.click(tab(activity, 0).getView().findViewById(R.id.selectall));
        assertEquals("3 " + activity.getString(R.string.item_selected), shown(activity, R.id.select));
        Host.click(tab(activity, 0).getView().findViewById(R.id.selectall));
        assertEquals(activity.getString(R.string.no_item_selected), shown(activity, R.id.select));
        assertEquals(View.GONE, visibility(activity, R.id.btn_delete));

        // Selecting the Yesterday group and then x.pdf leaves only y.pdf unselected, so only y.pdf
        // survives the delete.
        Host.click(rowWith(activity, "Yesterday").findViewById(R.id.layout_select_all));
        Host.click(rowWith(activity, "x.pdf").findViewById(R.id.recycler_view));
        Host.click(tab(activity, 0).getView().findViewById(R.id.btn_delete));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete));
        assertFalse(new File(Host.MEDIA, "WhatsApp Documents/x.pdf").exists());
        assertFalse(new File(Host.MEDIA, "WhatsApp Documents/z.txt").exists());
        assertTrue(new File(Host.MEDIA, "WhatsApp Documents/y.pdf").exists());
        assertEquals("[Today, Select all, y.pdf, 1.0KB]", texts(tab(activity, 0).getView()).toString());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.bottom) != null);
    }

    @Test
    public void leavingBeforeTheFilesLoad() {
        // The executor drops every task, so the load never runs. The test passes if destroying the
        // activity then throws nothing.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        Robolectric.buildActivity(TabLayoutActivity.class, new Intent().putExtra("category", "Documents")).setup().destroy();
    }

    @Test
    public void tappingAFileOpensItOrToastsWithoutAnApp() {
        File photo = Host.media("WhatsApp Images/p.jpg", 2048, 0);
        TabLayoutActivity activity = open("Images");
        Host.click(imageRow(activity).findViewById(R.id.image));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        assertEquals("content", view.getData().getScheme());
        // With checkActivities(true), only resolvable activities start, so the second tap finds no
        // app and shows the toast. The photo is not touched.
        shadowOf(activity.getApplication()).checkActivities(true);
        Host.click(imageRow(activity).findViewById(R.id.image));
        assertEquals(activity.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(photo.exists());
    }

    private static View imageRow(TabLayoutActivity activity) {
        RecyclerView list = tab(activity, 0).getView().findViewById(R.id.recycler_view);
        Host.layOut(list);
        // Index 1 because index 0 is the date header row.
        return list.getChildAt(1);
    }
}
