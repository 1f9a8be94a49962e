/*
 * Seeds a media tree, starts the real home screen under Robolectric and reports what it shows. The
 * tree is either the folder named by the media.dir property, copied whole into Host.MEDIA, or ten
 * seeded files. The test then waits until the home list holds eight items and no progress dialog
 * is showing. It lays the window out at a fixed phone size and prints the title and data text of
 * each attached row, plus each total that is shown and not empty. Finally it draws the window into
 * a bitmap and saves it as a PNG, which gives real pixels because the class runs in Robolectric's
 * NATIVE graphics mode.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.MainActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would: the host's part (messenger installed, storage granted and
 * sized, a media tree, or the folder given by -Dmedia.dir copied in as WhatsApp/Media), then
 * MainActivity through the manifest and Application. Prints the rows and totals and writes
 * target/home.png. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.setUp(true);
        Host.mediaFolders();
        String given = System.getProperty("media.dir");
        // An unset or empty property both fall back to the seeded set, so a plain test run needs
        // no arguments.
        if (given != null && !given.isEmpty()) {
            FileUtils.copyDirectory(new File(given), Host.MEDIA);
        } else {
            // The seeded files cover one of each folder the home screen scans, including a nested
            // Sent folder and a voice note in a subfolder, so every row has something to count.
            Host.media("WhatsApp Images/IMG-1.jpg", 120_000, 0);
            Host.media("WhatsApp Images/IMG-2.jpg", 80_000, 3);
            Host.media("WhatsApp Images/Sent/IMG-3.jpg", 50_000, 10);
            Host.media("WhatsApp Video/VID-1.mp4", 2_500_000, 1);
            Host.media("WhatsApp Audio/AUD-1.mp3", 400_000, 40);
            Host.media("WhatsApp Documents/DOC-1.pdf", 30_000, 400);
            Host.media("WhatsApp Voice Notes/202650/PTT-1.opus", 15_000, 2);
            Host.media("WhatsApp Animated Gifs/GIF-1.mp4", 60_000, 5);
            Host.media("WhatsApp Stickers/STK-1.webp", 20_000, 8);
            Host.media(".Statuses/status-1.jpg", 70_000, 0);
        }
        // This creates the lifecycle initializer provider before the activity is built, so
        // ProcessLifecycleOwner is set up by the time app code reaches it.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Eight is the home list's row count, and the dialog check lets the scan finish before
        // anything is read; a null dialog counts as finished.
        Host.waitFor(() -> activity.itemList.size() == 8 && (activity.progressDialog == null || !activity.progressDialog.isShowing()));

        View root = activity.getWindow().getDecorView();
        // The view is measured and laid out at an exact 1080×1920 so the RecyclerView attaches
        // rows for that height and the drawing fits the bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Only rows attached after layout are printed, so rows below the 1920-pixel height are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.title)).getText() + ": " + ((TextView) row.findViewById(R.id.data)).getText());
        }
        int[] totals = {R.id.total_files, R.id.total_storage_wa, R.id.total_storage_phone, R.id.files, R.id.data, R.id.space_number};
        for (int id : totals) {
            TextView text = activity.findViewById(id);
            // A hidden or blank total is left out instead of being printed as an empty line.
            if (text.isShown() && text.getText().length() > 0) {
                System.out.println(activity.getResources().getResourceEntryName(id) + ": " + text.getText());
            }
        }
        // The bitmap is the same size as the layout above, so nothing is cropped or left blank.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        // The path is relative to the working directory, so the target folder must already exist
        // there, as it does under Maven.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
