/*
 * Checks the summary the home screen shows after loading: one row per category with its file count
 * and size, plus the total count and total size. setUp grants storage and creates empty category
 * folders. The test writes four files, and rows reads each bound row back as "title: data".
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() {
        Host.setUp(true);
        Host.mediaFolders();
    }

    /**
     * Lays the list out on a tall screen so every row is bound, then joins each row's title and
     * data views.
     */
    private static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Host.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            TextView data = list.getChildAt(i).findViewById(R.id.data);
            rows.add(title.getText() + ": " + data.getText());
        }
        return rows;
    }

    @Test
    public void homeShowsTheEightCategoriesWithCountsAndSizes() {
        Host.media("WhatsApp Images/a.jpg", 2048, 0);
        Host.media("WhatsApp Images/Sent/b.jpg", 1024, 0);
        Host.media("WhatsApp Video/v.mp4", 3 * 1024 * 1024, 0);
        Host.media("WhatsApp Documents/d.pdf", 5120, 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Waits for all eight category items and a nonzero total, then waits for the loading
        // dialog to close.
        Host.waitFor(() -> activity.itemList.size() == 8 && activity.totalSize > 0);
        Host.waitFor(() -> activity.progressDialog == null || !activity.progressDialog.isShowing());
        // Images count the Sent file too: 2048 + 1024 = 3072 bytes, shown as 3.0KB. The total is
        // 3072 + 3145728 + 5120 = 3153920 bytes, and 3153920 / 1048576 ≈ 3.008, shown as 3.01MB.
        assertEquals("[Images: 2 Files - 3.0KB, Videos: 1 Files - 3.00MB, Audios: Empty, Documents: 1 Files - 5.0KB, "
                + "Voice: Empty, GIFs: Empty, Stickers: Empty, Status: Empty]", rows(activity).toString());
        assertEquals("4 Files found", ((TextView) activity.findViewById(R.id.total_files)).getText().toString());
        assertEquals("3.01MB", ((TextView) activity.findViewById(R.id.total_storage_wa)).getText().toString());
    }
}
