/*
 * Static helpers for the cleaner: storage figures and their formatting, scanning a folder into the
 * shared AppConstants lists, wrapping those lists into event and group objects, opening a file
 * through a content URI, and reordering list rows by date or size. loadAvailableFiles and
 * loadDownloadedFiles append to AppConstants.availableFiles and AppConstants.downloadedFiles,
 * which must already be non-null (hasMissingFileLists tests this); buildScanResult then reads both
 * lists. The sort helpers work in place on a flat list where view type 44 is a header row and 55 a
 * file row, and they return that same list.
 */
package app.cleaner.startup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.model.FileEntry;
import app.model.FileGroup;
import app.model.FileHeader;
import app.model.FileItem;
import app.model.ListItem;
import app.state.DataEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FileOpener {
    public static void launchActivity(Context context, Class target) {
        context.startActivity(new Intent(context, target));
    }

    /**
     * Returns the share of total external storage that usedStorage takes, as a percentage with at
     * most one decimal. Example: 5 GB used of 20 GB gives 0.25, which formats as "25%", and after
     * the '%' is stripped it parses to 25.0.
     */
    public static float usedStoragePercent(long usedStorage) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalBlocks = statFs.getBlockCountLong();
        long total = totalBlocks * blockSize;
        DecimalFormat decim = new DecimalFormat("#.##");
        // US symbols keep '.' as decimal separator so the value can be parsed back
        DecimalFormat c = new DecimalFormat("#.#%", DecimalFormatSymbols.getInstance(Locale.US));

        String f = c.format((double) usedStorage / total);

        // Drops the '%' sign that the percent pattern appends, so the rest parses as a plain
        // number.
        return Float.parseFloat(f.substring(0, f.length() - 1));

    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Divides by 1024 up to three times, truncating each time, then inserts thousands commas.
     * Example: 1,610,612,736 bytes becomes 1,572,864 KB, then 1,536 MB, then 1 GB, giving "1GB".
     * 1500 bytes gives "1KB", and anything under 1024 gets no suffix, so 512 gives "512". Integer
     * division drops fractions, so 1.5 GB shows as 1GB.
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
            if (size >= 1024) {
                suffix = "GB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserts commas from the right in steps of three. With "1023" the offset starts at 1,
        // giving "1,023". Values of three digits or fewer get no comma.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Lists the direct children of dir, skipping ".nomedia", appends one FileItem per entry to
     * AppConstants.availableFiles, and then sorts the whole list. Entries are appended rather than
     * replacing earlier ones, so a second call without clearing the list adds duplicates.
     * Subfolders are added too, with size 0 because fileSize counts only regular files. Any
     * exception, including one from a null list, is caught and logged, and the list is left as
     * filled so far.
     */
    public static void loadAvailableFiles(File dir) {
        try {

            if (dir.exists()) {
                if (dir.isDirectory()) {
                    //              get all the files from a directory
                    File[] fList = dir.listFiles();
                    if (fList != null) {
                        for (File file : fList) {
                            if (!file.getName().equals(".nomedia")) {


                                FileItem s = new FileItem();
                                s.setPath(file.getAbsolutePath());
                                s.setName(file.getName());
                                s.setLastModified(file.lastModified());
                                long siz = FileOpener.fileSize(file);
                                s.setSize(siz);
                                AppConstants.availableFiles.add(s);

                            }

                        }
                    } else {
                        Log.i("checkSuperScope", "available list files null ");
                    }
                } else {
                    Log.i("checkSuperScope", "available not a directory ");
                }
            } else {
                Log.i("checkSuperScope", "available file not found");
            }

            if (!AppConstants.availableFiles.isEmpty()) {
                // Sorts newest first by last-modified time. If either time is null, the pair
                // compares equal.
                Collections.sort(AppConstants.availableFiles, new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem s1, FileItem s2) {
                        if (s1.getLastModified() != null && s2.getLastModified() != null) {
                            return -1 * s1.getLastModified().compareTo(s2.getLastModified());

                        } else {
                            return 0;
                        }

                    }
                });
            }
        }catch (Exception e){

            Log.i("checkSuperScope", "getUsers: available super exception$e ");
        }
    }


    /**
     * Runs the same scan as loadAvailableFiles but into AppConstants.downloadedFiles. It has the
     * same appending, newest-first sort and catch-all logging.
     */
    public static void loadDownloadedFiles(File dir) {
        try {

            if (dir.exists()) {
                if (dir.isDirectory()) {
                    //              get all the files from a directory
                    File[] fList = dir.listFiles();

                    if (fList != null) {
                        for (File file : fList) {
                            if (!file.getName().equals(".nomedia")) {
                                FileItem s = new FileItem();
                                s.setPath(file.getAbsolutePath());
                                s.setName(file.getName());
                                s.setLastModified(file.lastModified());
                                long siz = FileOpener.fileSize(file);
                                s.setSize(siz);
                                AppConstants.downloadedFiles.add(s);

                                Log.i("checkSuperScope", "downloaded file added ");
                            }
                        }
                    } else {
                        Log.i("checkSuperScope", "downloaded list files null ");
                    }
                } else {
                    Log.i("checkSuperScope", " downloaded not a directory ");
                }
            } else {
                Log.i("checkSuperScope", " downloaded file not found");
            }
            if (!AppConstants.downloadedFiles.isEmpty()) {

                // Sorts newest first as in loadAvailableFiles: the compareTo result is negated,
                // and any pair with a null time compares equal.
                Collections.sort(AppConstants.downloadedFiles, new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem s1, FileItem s2) {
                        if (s1.getLastModified() != null && s2.getLastModified() != null) {
                            return -1 * s1.getLastModified().compareTo(s2.getLastModified());

                        } else {
                            return 0;
                        }

                    }
                });
            }
        }catch (Exception e){

            Log.i("checkSuperScope", "getUsers: downloaded uper exception$e ");
        }
    }

    /**
     * Passes the current AppConstants category lists, in this order, into a DataEvent whose first
     * argument is true. Any list that is still null is passed on as null.
     */
    public static DataEvent buildFilterConfig() {

        return new DataEvent(true,AppConstants.imageItems,
                AppConstants.documentItems,
                AppConstants.videoItems,
                AppConstants.audioItems,
                AppConstants.gifItems,
                AppConstants.voiceNoteItems, AppConstants.stickerItems,
                AppConstants.statusItems ,
                AppConstants.downloadedStatusItems ,
                AppConstants.sentItems);
    }

    /**
     * Builds a FileGroup with its flag set: availableFiles goes through updateItems and
     * downloadedFiles through setItems. Run it after both loaders have filled their lists.
     */
    public static FileGroup buildScanResult() {

        FileGroup result = new FileGroup();

        result.setFlag(true);
        result.updateItems(AppConstants.availableFiles);
        result.setItems(AppConstants.downloadedFiles);
        return result;
    }

    /**
     * Returns the byte length of a regular file. It returns 0 for null, a folder or a path that
     * does not exist, since isFile is false for all of these.
     */
    public static long fileSize(File file) {
        if (file != null) {
            if (file.isFile()) {
                return file.length();
            }
        }

        return 0l;
    }

    /**
     * True when any of seven category lists is still null. audioItems, gifItems and voiceNoteItems
     * are not checked. downloadedStatusItems and sentItems start as empty lists, so they are
     * non-null unless something reassigns them.
     */
    public static Boolean hasMissingLists() {


      return  AppConstants.imageItems == null ||
                AppConstants.documentItems == null ||
                AppConstants.videoItems == null ||
                AppConstants.stickerItems == null ||
                AppConstants.statusItems == null ||
                AppConstants.downloadedStatusItems  == null||
                AppConstants.sentItems == null ;

    }
    /**
     * True when either scanned list is still null; the loaders would then fail on their first add.
     */
    public static Boolean hasMissingFileLists() {
        return AppConstants.availableFiles == null || AppConstants.downloadedFiles == null;
    }

    /**
     * Returns total external storage capacity (block count times block size) passed through
     * formatSize, for example "64GB". Returns the literal "error" when storage is not mounted.
     */
    public static String getTotalStorageText() {
        if (FileOpener.isExternalStorageMounted()) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(externalStorageDirectory.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            long total = totalBlocks * blockSize;
            return FileOpener.formatSize(total);
        } else {
            return "error";
        }
    }

    /**
     * Loads url into imageView with Glide. The bundled video drawable is the thumbnail while the
     * request loads, and the result cross-fades in.
     */
    public static void loadThumbnail(Context context, String url, ImageView imageView) {

        // Start building load request.
        RequestBuilder<Drawable> loadRequest = Glide.with(context).load(url);

        loadRequest
                // Cross fade new thumbnail so that the update is (less) jarring.
                .transition(DrawableTransitionOptions.withCrossFade())
                // Show the video drawable as a thumbnail while the request loads.
                .thumbnail(Glide.with(context).load(R.drawable.video));
        loadRequest.into(imageView);

    }

    /**
     * Opens the file at url in another app. The path becomes a content URI through the
     * FileProvider registered under the package name plus ".provider", and the intent grants read
     * permission on it. The MIME type comes from the file extension. If no app can handle the
     * intent, a short toast is shown instead.
     */
    public static void openFile(Context context, String url) {
        File file = new File(String.valueOf(Uri.parse(url)));
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()+".provider", file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Fallback type used when the extension is not recognised; it lets any app offer to open
        // the file.
        String type = "*/*";

        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        if (myMime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))) {
            type = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        try {
            Log.e("Mime", type);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) { //if app for opening file not found ?
            Toast.makeText(context, R.string.app_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideView( ImageView view) {
        view.setVisibility(View.GONE);
    }

    public static void showView( ImageView view) {
        view.setVisibility(View.VISIBLE);
    }


    //	sorting the list
    //	by date and reversing all the items
    public static List<ListItem> sortByDate(List<ListItem> list, String sortByDate) {
        // Only the two date keys change anything, and both do the same thing: reverse the list,
        // then move each header back up. Any other key returns the list untouched.
        if (sortByDate.equals("date_dsc") || sortByDate.equals("date_asc")) {
            //reversing the list by date
            Collections.reverse(list);
            // After the reversal each header (type 44) sits below its files. counter counts the
            // file rows seen since the last header, and the header moves up that many places.
            // Example: [H1, a, b, H2, c] reversed is [c, H2, b, a, H1]. c sets counter to 1, so H2
            // moves to index 0, giving [H2, c, b, a, H1]. Then b and a set counter to 2, so H1
            // moves from index 4 to index 2, giving [H2, c, H1, b, a].
            int counter = 0;
            for (int i = 0; i < list.size(); i++) {
                int type = list.get(i).getViewType();
                if (type == 44) {
                    FileHeader sortKey = (FileHeader) list.get(i);
                    list.remove(list.get(i));
                    list.add(i - counter, sortKey);
                    counter = 0;
                } else {
                    counter++;
                }
            }
        }
        return list;
    }

    // sorts runs of consecutive file entries by size
    public static List<ListItem> sortBySize(List<ListItem> list, String sortBy) {
        // Compares each file row i with every later row j while both are file rows (type 55), and
        // swaps them when they are out of order. Each run between headers therefore ends up
        // sorted, and runs never mix, because the inner loop stops at the first non-file row.
        // Example, size_asc with sizes [30, 10, 20]: i=0 swaps to [10, 30, 20] and leaves it at
        // j=2; i=1 swaps to [10, 20, 30].
        for (int i = 0; i < list.size(); i++) {
            int j = i + 1;
            while (j < list.size() && list.get(i).getViewType() == 55 && list.get(j).getViewType() == 55) {
                FileEntry firstItem = (FileEntry) list.get(i);
                FileEntry secondItem = (FileEntry) list.get(j);

                long firstFileSize = firstItem.getFile().getSize();
                long secondFileSize = secondItem.getFile().getSize();
                if (sortBy.equals("size_asc")) {
                    if (firstFileSize > secondFileSize) {
                        list.set(i, secondItem);
                        list.set(j, firstItem);
                    }
                } else {
                    // Any key other than the two size keys leaves the list unchanged, though the
                    // comparisons still run.
                    if (sortBy.equals("size_dsc")) {
                        if (firstFileSize < secondFileSize) {
                            list.set(i, secondItem);
                            list.set(j, firstItem);
                        }
                    }
                }

                j++;
            }
        }
        return list;
    }
}
