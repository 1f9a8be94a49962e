/*
 * Utility routines reached through the single Companion instance. Three recursive scanners walk a
 * directory tree, skip names ending in .nomedia and append one FileItem per matching file to
 * static lists in AppConstants, choosing the list by a size type or by an age window in days.
 * Other helpers share a file through a chooser, format byte counts, build Glide image options and
 * copy a file into a folder, reporting the outcome as a status string paired with the new file.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

import app.cleaner.startup.AppConstants;
import app.cleaner.startup.FileOpener;
import app.model.FileItem;

import kotlin.Pair;
import kotlin.io.FilesKt;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class FileUtils {
    public static final FileUtils.FileHelper Companion = new FileUtils.FileHelper();

    /**
     * The private constructor limits instances to Companion.
     */
    public static final class FileHelper {
        private FileHelper() {
        }

        /**
         * File.mkdir creates only the last path level; when dir still does not exist afterwards,
         * one attempt is made to create its immediate parent, and the log line runs when either
         * step leaves success true.
         */
        private final boolean ensureDirectoryExists(File dir) {
            dir.mkdir();
            boolean success = dir.exists();
            if (!success) {

                File parentFile = dir.getParentFile();
                success = parentFile.mkdir();
            }

            if (success) {
                Log.d("Folder", "Already Created");
            }


            return true;
        }

        public final void shareFile(Context context, Uri uri) {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("application/octet-stream");
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            context.startActivity(Intent.createChooser(shareIntent, "send"));
        }

        /**
         * Walks depth first: directories recurse into each child, and each regular file is tested
         * against type. Every level has its own try, so an exception ends only that call and the
         * parent loop moves on; nothing clears the target lists, so scanning twice appends the
         * same files again.
         */
        public final void collectFilesBySize(Context context, String type, String dirPath) {
            try {
                File dir = new File(dirPath);
                if (dir.exists()) {
                    if (dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            int count = files.length;

                            for (int index = 0; index < count; ++index) {
                                File file = files[index];
                                String absolutePath = file.getAbsolutePath();
                                this.collectFilesBySize(context, type, absolutePath);
                            }
                        }
                    } else {
                        String name = dir.getName();
                        if (!name.endsWith(".nomedia")) {
                            // Only the two listed types add anything; any other type matches no
                            // case and the file is skipped.
                            switch (type) {
                                case "TYPE_LESS_5":
                                    // 10485760 bytes is 10 MiB: a 15 MiB file goes to stickerItems
                                    // under TYPE_LESS_5, and a file of exactly 10485760 bytes
                                    // passes both this test and the TYPE_LESS_10 one.
                                    if (dir.length() >= 10485760L) {

                                        FileItem menu = new FileItem();
                                        menu.setPath(dir.getAbsolutePath());
                                        menu.setName(dir.getName());
                                        menu.setSelected(true);
                                        menu.setSizeText(Formatter.formatShortFileSize(context, FileOpener.fileSize(dir)));
                                        menu.setSize(FileOpener.fileSize(dir));
                                        AppConstants.stickerItems.add(menu);

                                    }

                                    return;
                                case "TYPE_LESS_10":
                                    if (dir.length() <= 10485760L) {

                                        FileItem menu = new FileItem();
                                        menu.setPath(dir.getAbsolutePath());
                                        menu.setName(dir.getName());
                                        menu.setSelected(true);
                                        menu.setSizeText(Formatter.formatShortFileSize(context, FileOpener.fileSize(dir)));
                                        menu.setSize(FileOpener.fileSize(dir));
                                        AppConstants.statusItems.add(menu);

                                    }

                                    return;
                            }
                        }
                    }
                }
            } catch (Exception exception) {


                Log.i("smart_del", "Exception  " + exception);
            }
        }

        /**
         * Same walk as collectFilesBySize, but keeps files modified at or after a cutoff of now
         * minus filterDays days, recomputed on each recursive call.
         */
        public final void collectRecentFiles(Context context, int filterDays, String dirPath) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // Field 5 is Calendar.DATE, so this steps back filterDays whole days: with filterDays
            // 7 and now at noon on day 10, the cutoff is noon on day 3.
            cal.add(5, -filterDays);
            Date dateBefore30Days = cal.getTime();

            long days30Add = dateBefore30Days.getTime();
            try {
                File dir = new File(dirPath);
                if (dir.exists()) {
                    if (dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            int count = files.length;

                            for (int index = 0; index < count; ++index) {
                                File file = files[index];
                                String absolutePath = file.getAbsolutePath();
                                this.collectRecentFiles(context, filterDays, absolutePath);
                            }
                        }
                    } else {
                        String name = dir.getName();
                        if (!name.endsWith(".nomedia")) {
                            if (dir.lastModified() < days30Add) {
                                return;
                            }

                            // the formatted date is not used
                            DateFormat.getDateInstance(1, new Locale("en")).format(Long.valueOf(dir.lastModified()));

                            FileItem menu = new FileItem();
                            menu.setPath(dir.getAbsolutePath());
                            menu.setName(dir.getName());
                            menu.setSelected(true);
                            menu.setSizeText(Formatter.formatShortFileSize(context, FileOpener.fileSize(dir)));
                            menu.setSize(FileOpener.fileSize(dir));
                            // filterDays picks the list: 7, 30 and 365 go to audioItems, gifItems
                            // and voiceNoteItems; any other value builds the item but adds it
                            // nowhere.
                            switch (filterDays) {
                                case 7:
                                    AppConstants.audioItems.add(menu);
                                    break;

                                case 30:

                                    AppConstants.gifItems.add(menu);
                                    break;

                                case 365:

                                    AppConstants.voiceNoteItems.add(menu);
                                    break;
                            }

                        }
                    }
                }
            } catch (Exception exception) {


                Log.i("smart_del", "Exception  " + exception);
            }


        }

        /**
         * Mirror of collectRecentFiles that keeps files modified at or before the cutoff, so with
         * filterDays 30 a file changed 45 days ago lands in documentItems and one changed 10 days
         * ago does not.
         */
        public final void collectOldFiles(Context context, int filterDays, String dirPath) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(5, -filterDays);
            Date dateBefore30Days = cal.getTime();
            long days30Add = dateBefore30Days.getTime();
            try {
                File dir = new File(dirPath);
                if (dir.exists()) {
                    if (dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            int count = files.length;

                            for (int index = 0; index < count; ++index) {
                                File file = files[index];
                                String absolutePath = file.getAbsolutePath();
                                this.collectOldFiles(context, filterDays, absolutePath);
                            }
                        }
                    } else {
                        String name = dir.getName();
                        if (!name.endsWith(".nomedia")) {
                            if (dir.lastModified() > days30Add) {
                                return;
                            }

                            // the formatted date is not used
                            DateFormat.getDateInstance(1, new Locale("en")).format(Long.valueOf(dir.lastModified()));

                            FileItem menu = new FileItem();
                            menu.setPath(dir.getAbsolutePath());
                            menu.setName(dir.getName());
                            menu.setSelected(true);
                            menu.setSizeText(Formatter.formatShortFileSize(context, FileOpener.fileSize(dir)));
                            menu.setSize(FileOpener.fileSize(dir));
                            // 7, 30 and 365 select imageItems, documentItems and videoItems; other
                            // values add nothing.
                            switch (filterDays) {
                                case 7:
                                    AppConstants.imageItems.add(menu);
                                    break;

                                case 30:

                                    AppConstants.documentItems.add(menu);
                                    break;

                                case 365:

                                    AppConstants.videoItems.add(menu);
                                    break;
                            }

                        }
                    }
                }
            } catch (Exception exception) {


                Log.i("smart_del", "Exception  " + exception);
            }


        }

        /**
         * Returns 0 for null, for directories and for paths that are not an existing regular file.
         */
        public final long getFileSize(File dir) {
            return dir != null && dir.isFile() ? dir.length() : 0L;
        }

        /**
         * Converts to whole KB first, dropping any fraction: 500 bytes give "0.0KB", 5,242,880
         * give 5120 KB and "5.00MB", 2 GiB give "2.00GB". The tests are strict, so exactly 1024 KB
         * prints "1024.0KB". Locale.US keeps the decimal point a dot; the result stays empty only
         * if formatting throws.
         */
        public final String formatFileSize(long size) {
            String result = "";

            try {
                long sizeInKb = size / (long) 1024;
                double kb = (double) sizeInKb;
                double divisor = (double) 1024;
                double mb = kb / divisor;
                double gb = mb / divisor;

                if (mb > (double) 1024) {
                    String formatted = String.format(Locale.US, "%.2f", gb);
                    result = formatted;
                    result = result + "GB";
                } else if (kb > (double) 1024) {
                    String formatted = String.format(Locale.US, "%.2f", mb);
                    result = formatted;
                    result = result + "MB";
                } else {
                    String formatted = String.format(Locale.US, "%.1f", kb);
                    result = formatted;
                    result = result + "KB";
                }
            } catch (Exception exception) {

                Log.i("properSize", "getProperFileSize:  exception size = " + exception.toString() + " ");
                exception.printStackTrace();
            }


            return result;
        }

        public final RequestOptions buildImageRequestOptions(Context context) {
            // getDimension returns pixels as a float, truncated here; images are scaled to fit a
            // square of that size, and both source and transformed data are disk-cached.
            int dimen = (int) context.getResources().getDimension(R.dimen._80sdp);
            RequestOptions baseOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().placeholder(R.drawable.image_empty_place);
            RequestOptions requestOptions = baseOptions.override(dimen, dimen);
            return requestOptions;
        }

        /**
         * Returns ("SUCCESS", copy), ("ALREADY_EXIST", null) or ("ERROR", null); any exception
         * while copying or broadcasting becomes ERROR.
         */
        public final Pair<String, File> copyFileToDirectory(File currentFile, Context context, String directoryToSaveMediaNow) {

            try {

                String path = currentFile.getPath();
                File sourceFile = new File(path);
                File targetDirectory = new File(directoryToSaveMediaNow);
                if (!ensureDirectoryExists(targetDirectory)) {
                    return new Pair<>("ERROR", null);

                } else {

                    // The name is joined by plain concatenation, so directoryToSaveMediaNow must
                    // end with a separator: "/x/Saved/" plus "a.jpg" gives "/x/Saved/a.jpg", while
                    // "/x/Saved" would give "/x/Saveda.jpg".
                    File destinationFile = new File(directoryToSaveMediaNow + sourceFile.getName());
                    if (destinationFile.exists()) {
                        Log.i("tagssss", "already");
                        return new Pair<>("ALREADY_EXIST", null);
                    }
                    Log.i("tagssss", "created");
                    // overwrite is false and the buffer is 8192 bytes; a file that appears after
                    // the existence check makes copyTo throw, which returns ERROR.
                    FilesKt.copyTo(sourceFile, destinationFile, false, 8192);

                    // The media scan broadcast makes the copy visible to gallery and media
                    // queries.
                    Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    scanIntent.setData(Uri.fromFile(destinationFile));
                    context.sendBroadcast(scanIntent);
                    return new Pair<>("SUCCESS", destinationFile);

                }
            } catch (Exception e) {
                e.printStackTrace();

                return new Pair<>("ERROR", null);

            }


        }
    }
}
