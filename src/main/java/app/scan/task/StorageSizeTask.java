/*
 * Measures the file count and byte size of each category folder on a background thread and writes
 * every result straight into fields of MainActivity through a weak reference. doInBackground also
 * rebuilds the activity's category list and returns the formatted total size. onPostExecute then
 * uses the share of phone storage in use to choose between two layouts, fills the chosen one,
 * resets the selection state and refreshes the adapter. The activity's fields are the only channel
 * between the two phases besides the returned string.
 */
package app.scan.task;

import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.MainActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils.FileUtils;

import app.model.CategoryItem;
import app.cleaner.startup.FileOpener;
import app.cleaner.startup.PathConfig;
import app.cleaner.startup.SizeCalculator;


import java.io.File;
import java.lang.ref.WeakReference;

public class StorageSizeTask extends AsyncTask<Void, Integer, String> {

    /**
     * Shared by every instance because it is static.
     */
    private final static SizeCalculator sizeCalculator = new SizeCalculator();
    /**
     * Static, so constructing a new task points every instance, including one still running, at
     * the newest activity.
     */
    private static WeakReference<MainActivity> activityRef;
    PathConfig paths;
    /**
     * Set in onPostExecute; a value below 10 selects the low-storage layout.
     */
    float percentUsed = 0f;


    public StorageSizeTask(MainActivity activity) {
        activityRef = new WeakReference<>(activity);
        paths = new PathConfig(activity);
    }

    /**
     * Does nothing; all setup happens in doInBackground.
     */
    @Override
    protected void onPreExecute() {

    }

    /*   scans every category folder for its file count and size, adds the second status folder to the
        status totals and fills the category list  */

    @Override
    protected String doInBackground(Void... voids) {
        // Any exception ends the whole scan, including the NullPointerException thrown once the
        // activity has been collected and get() returns null; fields written before that keep
        // their new values.
        try {
            activityRef.get().imagesPath = paths.imagesDir;
            // A category is measured only when createDirs returns true; otherwise its count and
            // size keep their earlier values and still enter the totals. The count covers both
            // folders, but the size covers only the first.
            if (sizeCalculator.createDirs(paths.imagesDir, paths.imagesSentDir)) {
                // Stored in documentsCount, which is the field the Images row reads below.
                activityRef.get().documentsCount = sizeCalculator.countFilesInDirs(paths.imagesDir, paths.imagesSentDir);
                activityRef.get().imagesSize = org.apache.commons.io.FileUtils.sizeOfDirectory(new File(paths.imagesDir));
                activityRef.get().extraPath1 = FileUtils.Companion.formatFileSize(activityRef.get().imagesSize);
            }

            activityRef.get().documentsPath = paths.documentsDir;
            if (sizeCalculator.createDirs(paths.documentsDir, paths.documentsSentDir)) {
                activityRef.get().audiosCount = sizeCalculator.countFilesInDirs(paths.documentsDir, paths.documentsSentDir);
                activityRef.get().documentsSize = org.apache.commons.io.FileUtils.sizeOfDirectory(new File(paths.documentsDir));
                activityRef.get().extraPath2 = FileUtils.Companion.formatFileSize(activityRef.get().documentsSize);
            }

            activityRef.get().videosPath = paths.videoDir;
            if (sizeCalculator.createDirs(paths.videoDir, paths.videoSentDir)) {
                activityRef.get().stickersCount = sizeCalculator.countFilesInDirs(paths.videoDir, paths.videoSentDir);
                activityRef.get().videosSize = org.apache.commons.io.FileUtils.sizeOfDirectory(new File(paths.videoDir));
                activityRef.get().extraPath3 = FileUtils.Companion.formatFileSize(activityRef.get().videosSize);
            }


            activityRef.get().audiosPath = paths.audioDir;
            if (sizeCalculator.createDirs(paths.audioDir, paths.audioSentDir)) {
                activityRef.get().videosCount = sizeCalculator.countFilesInDirs(paths.audioDir, paths.audioSentDir);
                activityRef.get().audiosSize = org.apache.commons.io.FileUtils.sizeOfDirectory(new File(paths.audioDir));
                activityRef.get().extraPath4 = FileUtils.Companion.formatFileSize(activityRef.get().audiosSize);
            }


            activityRef.get().gifsPath = paths.gifsDir;
            if (sizeCalculator.createDirs(paths.gifsDir, paths.gifsSentDir)) {
                activityRef.get().gifsCount = sizeCalculator.countFilesInDirs(paths.gifsDir, paths.gifsSentDir);
                activityRef.get().gifsSize = org.apache.commons.io.FileUtils.sizeOfDirectory(new File(paths.gifsDir));
                activityRef.get().extraPath5 = FileUtils.Companion.formatFileSize(activityRef.get().gifsSize);
            }

            activityRef.get().voicePath = paths.voiceNotesDir;
            if (sizeCalculator.createDirs(paths.voiceNotesDir, paths.voiceNotesSentDir)) {
                // Only the first voice folder is counted, although both folders go to createDirs.
                activityRef.get().voiceCount = sizeCalculator.countFilesInDir(paths.voiceNotesDir);
                activityRef.get().voiceSize = org.apache.commons.io.FileUtils.sizeOfDirectory(new File(paths.voiceNotesDir));
                activityRef.get().extraPath6 = FileUtils.Companion.formatFileSize(activityRef.get().voiceSize);
            }

            activityRef.get().stickersPath = paths.stickersDir;
            // A null second folder makes the stickers and status categories use one folder each.
            if (sizeCalculator.createDirs(paths.stickersDir, null)) {
                activityRef.get().filesCount = sizeCalculator.countFilesInDirs(paths.stickersDir, null);
                activityRef.get().stickersSize = org.apache.commons.io.FileUtils.sizeOfDirectory(new File(paths.stickersDir));
                activityRef.get().extraPath8 = FileUtils.Companion.formatFileSize(activityRef.get().stickersSize);
            }


            activityRef.get().statusPath = paths.statusesDir;
            if (sizeCalculator.createDirs(paths.statusesDir, null)) {
                int status2 = 0;
                long status2size = 0;

                // The downloaded-status folder is added only if it exists, for example 12 files of
                // 3 MB in the status folder plus 5 files of 1 MB here give statusCount 17 and a
                // statusSize of about 4 MB.
                if (new File(paths.downloadedStatusDir).exists()) {
                    status2 = sizeCalculator.countFilesInDirs(paths.downloadedStatusDir, null);
                    status2size = org.apache.commons.io.FileUtils.sizeOfDirectory(new File(paths.downloadedStatusDir));
                }

                activityRef.get().statusCount = sizeCalculator.countFilesInDirs(paths.statusesDir, null) + status2;
                activityRef.get().statusSize = org.apache.commons.io.FileUtils.sizeOfDirectory(new File(paths.statusesDir)) + status2size;
                activityRef.get().extraPath7 = FileUtils.Companion.formatFileSize(activityRef.get().statusSize);
            }

            // Sums the eight category sizes in bytes; this total drives both the formatted text
            // and the storage percentage.
            activityRef.get().totalSize = (activityRef.get().imagesSize + activityRef.get().documentsSize + activityRef.get().videosSize + activityRef.get().voiceSize + activityRef.get().gifsSize + activityRef.get().audiosSize +
                    activityRef.get().statusSize + activityRef.get().stickersSize);
            activityRef.get().extraPath9 = FileUtils.Companion.formatFileSize(activityRef.get().totalSize);

            // imagesCount ends up holding the sum of all eight category counts, which
            // onPostExecute shows as the number of files found.
            activityRef.get().imagesCount = (activityRef.get().documentsCount + activityRef.get().stickersCount + activityRef.get().videosCount + activityRef.get().voiceCount + activityRef.get().gifsCount + activityRef.get().audiosCount + activityRef.get().statusCount + activityRef.get().filesCount);

            // Rows are rebuilt on the background thread in a fixed order: Images, Videos, Audios,
            // Documents, Voice, GIFs, Stickers, Status. Counts come from documentsCount,
            // stickersCount, videosCount, audiosCount, voiceCount, gifsCount, filesCount and
            // statusCount respectively; the adapter sees the change only at notifyDataSetChanged
            // in onPostExecute.
            activityRef.get().itemList.clear();
            activityRef.get().itemList.add(new CategoryItem("Images", activityRef.get().documentsCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath1, R.drawable.img_images, R.color.green, R.drawable.bg_image_circle, activityRef.get().imagesSize, activityRef.get().imagesPath, false));
            activityRef.get().itemList.add(new CategoryItem("Videos", activityRef.get().stickersCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath3, R.drawable.img_fill_video, R.color.blue, R.drawable.bg_video_circle, activityRef.get().videosSize, activityRef.get().videosPath, false));
            activityRef.get().itemList.add(new CategoryItem("Audios", activityRef.get().videosCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath4, R.drawable.img_fill_audio, R.color.purple, R.drawable.bg_audio_circle, activityRef.get().audiosSize, activityRef.get().audiosPath, false));
            activityRef.get().itemList.add(new CategoryItem("Documents", activityRef.get().audiosCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath2, R.drawable.img_fill_document, R.color.orange, R.drawable.bg_doc_circle, activityRef.get().documentsSize, activityRef.get().documentsPath, false));
            activityRef.get().itemList.add(new CategoryItem("Voice", activityRef.get().voiceCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath6, R.drawable.img_fill_voice, R.color.lightblue, R.drawable.bg_voice_circle, activityRef.get().voiceSize, activityRef.get().voicePath, false));
            activityRef.get().itemList.add(new CategoryItem("GIFs", activityRef.get().gifsCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath5, R.drawable.img_fill_gif, R.color.green, R.drawable.bg_gif_circle, activityRef.get().gifsSize, activityRef.get().gifsPath, false));
            activityRef.get().itemList.add(new CategoryItem("Stickers", activityRef.get().filesCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath8, R.drawable.img_fill_sticker, R.color.green, R.drawable.bg_gif_circle, activityRef.get().stickersSize, activityRef.get().stickersPath, false));
            activityRef.get().itemList.add(new CategoryItem("Status", activityRef.get().statusCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath7, R.drawable.img_fill_status, R.color.green, R.drawable.bg_gif_circle, activityRef.get().statusSize, activityRef.get().statusPath, false));

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Reads the reference again so a collected activity yields null instead of throwing.
        MainActivity activity = activityRef.get();
        return activity == null ? null : activity.extraPath9;
    }


    /*
        shows the total size and file count in the main ui, either in the low usage layout
        or in the data layout together with the used percentage of the phone storage
        */
    @Override
    protected void onPostExecute(String result) {
        try {
            Log.d("__size", "size " + result);
            // A null result, from a collected activity, makes the trim below throw, and the catch
            // leaves the screen unchanged.
            percentUsed = FileOpener.usedStoragePercent(activityRef.get().totalSize);
            result = result.trim();
            // Removes every whitespace run, so a text such as "12.5 MB" becomes "12.5MB". The span
            // then draws the last two characters, "MB", at 26 dp. A string shorter than two
            // characters makes setSpan throw.
            String compact = result.replaceAll("\\s+","");

            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(compact);
            sb.setSpan(new AbsoluteSizeSpan(26, true), compact.length() - 2, compact.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // For example, a percentUsed of 7.5 shows the low-storage layout, and 42.0 shows the
            // data layout with the progress bar.
            if (percentUsed < 10) {
                activityRef.get().lowStorageLayout.setVisibility(View.VISIBLE);
                activityRef.get().dataLayout.setVisibility(View.INVISIBLE);
                activityRef.get().totalFilesText.setText(activityRef.get().imagesCount + " " + activityRef.get().getString(R.string.file_found));
                activityRef.get().totalWhatsStorageText.setText(sb);

                // The phone's total storage text gets the same treatment: trimmed, with its last
                // two characters sized at 26 dp, but its inner spaces are kept.
                String totalStorage = FileOpener.getTotalStorageText().trim();
                SpannableStringBuilder sb2 = new SpannableStringBuilder();
                sb2.append(totalStorage);
                sb2.setSpan(new AbsoluteSizeSpan(26, true), totalStorage.length() - 2, totalStorage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                activityRef.get().totalPhoneStorageText.setText(sb2);
            } else {
                activityRef.get().lowStorageLayout.setVisibility(View.INVISIBLE);
                activityRef.get().dataLayout.setVisibility(View.VISIBLE);

                activityRef.get().dataSizeText.setText(sb);
                activityRef.get().filesText.setText(activityRef.get().imagesCount + " " + activityRef.get().getString(R.string.file_found));

                // percentUsed is shown raw as a float, so 42.5 displays as "42.5%".
                activityRef.get().storageProgress.setProgress(percentUsed, true);
                activityRef.get().spaceText.setText(percentUsed + "%");
                // Uses the trimmed result with its inner spaces, giving text such as "12.5 MB/64
                // GB".
                activityRef.get().spaceNumberText.setText(result + "/" + FileOpener.getTotalStorageText());
            }

            // The sizes have changed, so any earlier selection is dropped: the delete bar is
            // hidden, the selected size is zeroed, and the list is redrawn from the rebuilt
            // itemList.
            activityRef.get().deleteLayout.setVisibility(View.GONE);
            activityRef.get().selectedItems.clear();
            activityRef.get().selectedSize = 0;
            activityRef.get().categoryAdapter.notifyDataSetChanged();

            /*
                close the progress dialog if one is shown
             */

            if (activityRef.get().progressDialog != null)
                activityRef.get().progressDialog.dismiss();

        } catch (Exception e) {
            // Errors are only printed, and any view not yet updated keeps its previous content.
            e.printStackTrace();
        }


    }

}
