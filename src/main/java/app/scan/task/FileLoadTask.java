/*
 * Loads the entries of one folder for a media tab on a background thread and turns them into
 * FileItem rows grouped under date headers. doInBackground lists the folder given as the first
 * parameter and, for each entry, calls the add methods chosen by fileType. Each add method appends
 * its item both to results and to the fragment's files list. results is then sorted newest first
 * and grouped by date label, and each group adds one header and its entries to the fragment's
 * items list. onPreExecute shows a progress dialog kept on the fragment, and onPostExecute hands
 * results to the callback on the main thread.
 */
package app.scan.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils.FileUtils;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs.MediaFilesFragment;

import app.model.FileEntry;
import app.model.FileHeader;
import app.model.FileItem;

import util.files.FileNameUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FileLoadTask extends AsyncTask<String, Void, Object> {
    /**
     * Tab name matched by the switch in doInBackground; a value other than the eight listed names
     * adds nothing and yields an empty result.
     */
    private final String fileType;
    /**
     * Weakly held fragment that receives the rows (files and items) and owns the progress dialog.
     */
    private final WeakReference<MediaFilesFragment> fragmentRef;
    private final FileLoadCallback callback;
    /**
     * Read in groupByDate to pick the locale for dates older than yesterday.
     */
    SharedPreferences preferences;
    /**
     * Created fresh at the start of each doInBackground run; every add method appends here, and
     * the sort and the date grouping both work on this list.
     */
    ArrayList<FileItem> results;

    public FileLoadTask(MediaFilesFragment fileAdapter, String fileType, FileLoadCallback callback) {
        this.fragmentRef = new WeakReference<>(fileAdapter);
        this.fileType = fileType;
        this.callback = callback;
        // Reads the preferences through the fragment's context, so the fragment must be attached
        // when the task is built.
        this.preferences = this.fragmentRef.get().getContext().getSharedPreferences("LANGUAGE_FILE_KEY", Context.MODE_PRIVATE);

    }

    /**
     * Receives the same list that doInBackground returned, after loading has finished.
     */
    public interface FileLoadCallback {
        void onFilesLoaded(List<FileItem> results);
    }


    @Override
    protected Object doInBackground(String... params) {
        File[] files;
        File folder;
        // The folder path comes from the first execute argument; a null path skips the scan, but
        // grouping still runs on the empty list, so no headers are added.
        String path = params[0];
        this.results = new ArrayList<>();

        if (path != null) {
            try {
                folder = new File(path);
                // listFiles returns null when the path is not a directory or cannot be read, which
                // leads to the log line below.
                files = folder.listFiles();
                if (files != null) {
                    File[] entries = files;
                    int count = files.length;
                    int index = 0;

                    while (index < count) {
                        File file = entries[index];

                        // Top-level files go through addFile or addFileEntry, and for most types a
                        // subfolder's direct children are added as well; Images and Status add
                        // top-level files only.
                        switch (this.fileType) {
                            case "Images" -> {
                                // Both -2 and -1 fail the "> 0" checks in addFile, so image rows
                                // get neither an icon nor a tint.
                                this.addFile(file, -2, -1);
                            }
                            case "Videos" -> {
                                this.addFile(file, R.drawable.video_play, -1);
                                // noIcon is true here, so video children skip the MIME lookup and
                                // all keep the video_play icon.
                                this.addDirectoryEntries(file, R.drawable.video_play, true, -1);
                            }
                            case "Documents" -> {
                                this.addFile(file, R.drawable.doc, R.color.red);
                                this.addDirectoryEntries(file, R.drawable.doc, false, R.color.red);
                            }
                            case "GIFs" -> {
                                this.addFile(file, R.drawable.ic_baseline_gif_24, R.color.blue);
                                this.addDirectoryEntries(file, R.drawable.ic_baseline_gif_24, false, R.color.blue);
                            }
                            case "Audios" -> {
                                this.addFile(file, R.drawable.ic_baseline_audiotrack_24, R.color.lightblue);
                                this.addDirectoryEntries(file, R.drawable.ic_baseline_audiotrack_24, false, R.color.lightblue);
                            }
                            case "Voice" -> {
                                // Voice uses the variants that first rename .opus files to .ogg
                                // before listing them.
                                this.addFileEntry(file, R.drawable.ic_voice_24, R.color.orange);
                                this.scanDirectory(file, R.drawable.ic_voice_24, false, R.color.orange);
                            }
                            case "Stickers" -> {
                                // With -1 no icon or tint is set, but noIcon is false, so children
                                // still go through the MIME lookup and get ic_unkown when their
                                // type is not recognised.
                                this.addFile(file, -1, -1);
                                this.addDirectoryEntries(file, -1, false, -1);
                            }
                            case "Status" -> {
                                this.addFile(file, -1, -1);
                            }
                        }

                        ++index;
                    }
                } else {
                    Log.e("Files", "No files found in " + folder.getName());

                }

                // Newest first
                Collections.sort(this.results, (file1, file2) -> {
                    fragmentRef.get().ready = false;
                    // Negating the comparison puts larger timestamps first: an item modified at
                    // 2000 sorts before one modified at 1000.
                    return -file1.getLastModified().compareTo(file2.getLastModified());
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Files", "Path is empty");
        }
        try {
            // Grouping runs whether or not the scan succeeded, on whatever results holds.
            LinkedHashMap<String, List<FileItem>> imageMap = this.groupByDate(this.results);
            for (String key : imageMap.keySet()) {
                FileHeader header = new FileHeader();
                header.setText(key);
                // The header goes in before its entries, so the fragment's list reads label row,
                // then that day's files.
                this.fragmentRef.get().items.add(header);
                for (FileItem file : Objects.requireNonNull(imageMap.get(key))) {
                    FileEntry entry = new FileEntry();
                    entry.setFile(file);
                    this.fragmentRef.get().items.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.results;
    }

    @Override
    protected void onPostExecute(Object obj) {
        // obj is the results list returned by doInBackground.
        List<FileItem> mediaFiles = (List) obj;
        if (this.callback != null) {
            this.callback.onFilesLoaded(mediaFiles);
        }

    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground; the dialog cannot be cancelled by the
        // user.
        this.fragmentRef.get().progressDialog = new ProgressDialog(this.fragmentRef.get().getContext(), R.style.AppCompatAlertDialogStyle);
        this.fragmentRef.get().progressDialog.setMessage(this.fragmentRef.get().getString(R.string.please_wait));
        this.fragmentRef.get().progressDialog.setCancelable(false);
        if (!this.fragmentRef.get().progressDialog.isShowing()) {
            this.fragmentRef.get().progressDialog.show();
        }

    }

    private void addFile(File file, int icon, int color) {
        try {
            // Only regular files are added; directories are left to addDirectoryEntries or
            // scanDirectory, and .nomedia files are skipped.
            if (file.isFile() && !file.getName().endsWith(".nomedia")) {
                FileItem temp = new FileItem();
                temp.setName(file.getName());
                temp.setPath(file.getAbsolutePath());
                if (icon > 0) {
                    temp.setIconRes(icon);
                }
                if (color > 0) {
                    temp.setTintColor(color);
                }
                temp.setLastModified(file.lastModified());
                temp.setBackgroundColor(R.color.transparent);
                // The length is read twice, once for the formatted text and once for the raw size.
                temp.setSizeText(FileUtils.Companion.formatFileSize(fileSize(file)));
                temp.setSize(fileSize(file));
                this.results.add(temp);
                this.fragmentRef.get().files.add(temp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addDirectoryEntries(File folder, int icon, boolean noIcon, int color) {
        try {
            // The Sent subfolder is skipped; only direct children are listed, and a child that is
            // itself a directory is added with size 0.
            if (folder.isDirectory() && !folder.getName().equals("Sent")) {
                try {
                    File[] files = folder.listFiles();
                    File[] entries = files;
                    // If listFiles returns null, reading its length throws, the catch below prints
                    // it, and this folder adds nothing.
                    int count = files.length;
                    int index = 0;
                    while (index < count) {
                        File file = entries[index];
                        if (!file.getName().endsWith(".nomedia")) {
                            FileItem temp = new FileItem();
                            temp.setName(file.getName());
                            temp.setPath(file.getAbsolutePath());
                            temp.setLastModified(file.lastModified());
                            temp.setBackgroundColor(R.color.transparent);
                            if (icon > 0) {
                                temp.setIconRes(icon);
                            }
                            if (color > 0) {
                                temp.setTintColor(color);
                            }
                            // When noIcon is false, the file's MIME family decides whether the row
                            // keeps its extension or gets the unknown icon.
                            if (!noIcon) {
                                String mimeType = FileNameUtil.getMimeType(file.getPath());
                                File photo = new File(file.getPath());
                                // The extension is read from a FileProvider content URI whose
                                // authority is the package name plus ".provider".
                                Uri photoURI = FileProvider.getUriForFile(this.fragmentRef.get().getContext(), this.fragmentRef.get().getContext().getApplicationContext().getPackageName() + ".provider", photo);
                                String ext = "*/*";
                                MimeTypeMap mime = MimeTypeMap.getSingleton();
                                if (mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(photoURI.toString()))) {
                                    // Keeps only the part before the slash, so "image/jpeg" gives
                                    // "image".
                                    ext = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(photoURI.toString())).split("/")[0];
                                }
                                byte mediaType = -1;
                                // Each hash case is confirmed with equals, so only the exact
                                // strings "text", "audio", "image", "video" and "application" set
                                // a media type; anything else leaves -1.
                                switch (ext.hashCode()) {
                                    case 3556653:
                                        if (ext.equals("text")) {
                                            mediaType = 2;
                                        }
                                        break;
                                    case 93166550:
                                        if (ext.equals("audio")) {
                                            mediaType = 4;
                                        }
                                        break;
                                    case 100313435:
                                        if (ext.equals("image")) {
                                            mediaType = 3;
                                        }
                                        break;
                                    case 112202875:
                                        if (ext.equals("video")) {
                                            mediaType = 5;
                                        }
                                        break;
                                    case 1554253136:
                                        if (ext.equals("application")) {
                                            mediaType = 1;
                                        }
                                }
                                // Any of the five recognised families stores the full MIME type as
                                // the extension; otherwise ic_unkown replaces whatever icon was
                                // set above.
                                switch (mediaType) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                        temp.setExtension(mimeType);
                                        break;
                                    default:
                                        temp.setIconRes(R.drawable.ic_unkown);
                                }
                            }
                            temp.setSizeText(FileUtils.Companion.formatFileSize(fileSize(file)));
                            temp.setSize(fileSize(file));
                            this.results.add(temp);
                            this.fragmentRef.get().files.add(temp);
                        }
                        ++index;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one top-level file like addFile, but first renames a .opus file to .ogg in the same
     * folder.
     */
    private void addFileEntry(File file, int icon, int color) {
        try {
            // Rename .opus voice notes to .ogg
            if (file.isFile() && !file.getName().endsWith(".nomedia") && file.getName().endsWith(".opus")) {
                String prefix = FileNameUtil.removeExtension(file.getName());
                String newPath = file.getParent();
                File newFileName = new File(newPath, prefix + ".ogg");
                boolean renamed = file.renameTo(newFileName);
                if (renamed) {
                    // Only a successful rename switches to the new file; on failure the row keeps
                    // the original .opus name and path.
                    file = newFileName;
                }
            }
            if (file.isFile() && !file.getName().endsWith(".nomedia")) {
                FileItem temp = new FileItem();
                temp.setName(file.getName());
                temp.setPath(file.getAbsolutePath());
                if (icon > 0) {
                    temp.setIconRes(icon);
                }
                if (color > 0) {
                    temp.setTintColor(color);
                }
                temp.setLastModified(file.lastModified());
                temp.setBackgroundColor(R.color.transparent);
                temp.setSizeText(FileUtils.Companion.formatFileSize(fileSize(file)));
                temp.setSize(fileSize(file));
                this.results.add(temp);
                this.fragmentRef.get().files.add(temp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes two passes over the same directory: the first renames .opus children to .ogg, the
     * second builds the rows.
     */
    private void scanDirectory(File dir, int icon, boolean noIcon, int color) {
        try {
            // Rename .opus voice notes to .ogg before listing
            if (dir.isDirectory()) {
                try {
                    File files[] = dir.listFiles();
                    for (File file : files) {
                        if (!file.getName().endsWith(".nomedia")) {
                            if (file.getName().endsWith(".opus")) {
                                String prefix = FileNameUtil.removeExtension(file.getName());
                                String newPath = file.getParent();
                                File newFileName = new File(newPath, prefix + ".ogg");
                                boolean renamed = file.renameTo(newFileName);
                                if (renamed) {
                                    file.getName();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (dir.isDirectory()) {
                try {
                    // Listing again after the renames means the rows carry the new .ogg names and
                    // paths; unlike addDirectoryEntries, there is no Sent exclusion here.
                    File files[] = dir.listFiles();
                    for (File file : files) {
                        if (!file.getName().endsWith(".nomedia")) {

                            FileItem temp = new FileItem();
                            temp.setName(file.getName());
                            temp.setPath(file.getAbsolutePath());
                            temp.setLastModified(file.lastModified());
                            temp.setBackgroundColor(R.color.transparent);
                            if (icon > 0) {
                                temp.setIconRes(icon);
                            }
                            if (color > 0) {
                                temp.setTintColor(color);
                            }
                            if (!noIcon) {
                                String mimeType = FileNameUtil.getMimeType(file.getPath());
                                File photo = new File(file.getPath());
                                Uri photoURI = FileProvider.getUriForFile(this.fragmentRef.get().getContext(), this.fragmentRef.get().getContext().getApplicationContext().getPackageName() + ".provider", photo);
                                String ext = "*/*";
                                MimeTypeMap mime = MimeTypeMap.getSingleton();
                                if (mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(photoURI.toString()))) {
                                    // requireNonNull turns a missing MIME type into an exception,
                                    // which the catch below prints, ending this directory's
                                    // listing.
                                    ext = Objects.requireNonNull(mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(photoURI.toString()))).split("/")[0];
                                }
                                byte mediaType = -1;
                                switch (ext.hashCode()) {
                                    case 3556653:
                                        if (ext.equals("text")) {
                                            mediaType = 2;
                                        }
                                        break;
                                    case 93166550:
                                        if (ext.equals("audio")) {
                                            mediaType = 4;
                                        }
                                        break;
                                    case 100313435:
                                        if (ext.equals("image")) {
                                            mediaType = 3;
                                        }
                                        break;
                                    case 112202875:
                                        if (ext.equals("video")) {
                                            mediaType = 5;
                                        }
                                        break;
                                    case 1554253136:
                                        if (ext.equals("application")) {
                                            mediaType = 1;
                                        }
                                }
                                switch (mediaType) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                        temp.setExtension(mimeType);
                                        break;
                                    default:
                                        temp.setIconRes(R.drawable.ic_unkown);
                                }
                            }
                            temp.setSizeText(FileUtils.Companion.formatFileSize(fileSize(file)));
                            temp.setSize(fileSize(file));
                            this.results.add(temp);
                            this.fragmentRef.get().files.add(temp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for null and for anything that is not a regular file, such as a directory.
     */
    private static long fileSize(File f) {
        return f == null ? 0L : (f.isFile() ? f.length() : 0L);
    }

    /**
     * The LinkedHashMap keeps labels in first-seen order, and the input is sorted newest first, so
     * groups come out newest first. For example, items from today, today and yesterday give the
     * today label with two items, then the yesterday label with one.
     */
    private LinkedHashMap<String, List<FileItem>> groupByDate(List<FileItem> imageList) {
        LinkedHashMap<String, List<FileItem>> imageMap = new LinkedHashMap();
        Iterator<FileItem> iterator = imageList.iterator();
        while (iterator.hasNext()) {
            FileItem file = iterator.next();
            long date = file.getLastModified();
            String modifiedDate;
            if (this.isToday(date)) {
                modifiedDate = (this.fragmentRef.get()).getString(R.string.today);
            } else if (this.isYesterday(date)) {
                modifiedDate = (this.fragmentRef.get()).getString(R.string.yesterday);
            } else {
                // Older dates are formatted in DateFormat style 1 (LONG) using the stored language
                // code, "en" when none is saved.
                String lang = preferences.getString("LANGUAGE_KEY", "en");
                Locale locale = new Locale(lang);
                modifiedDate = DateFormat.getDateInstance(1, locale).format(date);
            }
            // Items whose formatted date matches an existing label join that group.
            if (imageMap.containsKey(modifiedDate)) {

                ((List) Objects.requireNonNull(imageMap.get(modifiedDate))).add(file);
            } else {
                List<FileItem> imagesInGroup = new ArrayList();
                imagesInGroup.add(file);
                imageMap.put(modifiedDate, imagesInGroup);
            }
        }
        return imageMap;
    }

    private boolean isToday(long timeInMillis) {
        // Checks against the current day in the device's default time zone.
        return DateUtils.isToday(timeInMillis);
    }

    private boolean isYesterday(long timeInMillis) {
        // Moves the current time back one day and compares year, month and day of month with the
        // file's date.
        Calendar yesterdayCal = Calendar.getInstance();
        Calendar modifiedDateCal = Calendar.getInstance();
        modifiedDateCal.setTimeInMillis(timeInMillis);
        // Field 5 is Calendar.DATE; add rolls over month and year boundaries, so on January 1 the
        // comparison is made against December 31 of the previous year.
        yesterdayCal.add(5, -1);
        return yesterdayCal.get(1) == modifiedDateCal.get(1) && yesterdayCal.get(2) == modifiedDateCal.get(2) && yesterdayCal.get(5) == modifiedDateCal.get(5);
    }
}
