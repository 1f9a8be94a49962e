/*
 * Collects the files of one folder for a media category on a background thread, gives each a
 * per-category icon and tint, sorts them newest first, and groups them by day. The constructor
 * takes the fragment through a weak reference and reads the language preferences. onPreExecute
 * shows a blocking progress dialog on the fragment. doInBackground reads the folder from
 * strings[0] and calls addFile and addDirectoryFiles for each child; both append the same item to
 * this task's list and to the fragment's files list. It then appends header and entry rows for
 * each day group to the fragment's items. onPostExecute passes the flat list to the listener. The
 * fragment's fields are written from the background thread.
 */
package app.scan.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils.FileUtils;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs.FileCategoryFragment;

import app.model.FileEntry;
import app.model.FileHeader;
import app.model.FileItem;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SentFileLoadTask extends AsyncTask<String, Void, Object> {
    /**
     * The fragment whose progressDialog, files, items and selectionPending fields this task
     * writes; every use goes through get().
     */
    private final WeakReference<FileCategoryFragment> activityRef;
    /**
     * The items found by this run. doInBackground recreates it and returns it as the task result.
     */
    ArrayList<FileItem> files;
    private final OnFilesLoadedListener listener;
    /**
     * Chooses the branch in doInBackground. Any value other than the eight listed names adds no
     * files.
     */
    private final String category;
    /**
     * Read for LANGUAGE_KEY, default "en", to pick the locale of date labels older than yesterday.
     */
    SharedPreferences prefs;

    public interface OnFilesLoadedListener {
        void onFilesLoaded(List<FileItem> files);
    }

    public SentFileLoadTask(FileCategoryFragment activity, String category, OnFilesLoadedListener listener) {
        activityRef = new WeakReference<>(activity);
        this.category = category;
        this.listener = listener;
        // getContext() is read here, so the task has to be built while the fragment still has a
        // context.
        prefs = activityRef.get().getContext().getSharedPreferences("LANGUAGE_FILE_KEY", Context.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is stored on the fragment. Nothing in this task dismisses it, so that is left
        // to the fragment side, for example the listener.
        activityRef.get().progressDialog = new ProgressDialog(activityRef.get().getContext(), R.style.AppCompatAlertDialogStyle);
        activityRef.get().progressDialog.setMessage(activityRef.get().getString(R.string.please_wait));
        // A non-cancelable dialog is not closed by the back key, so the user waits until the load
        // ends.
        activityRef.get().progressDialog.setCancelable(false);
        if (!activityRef.get().progressDialog.isShowing()) {
            activityRef.get().progressDialog.show();
        }

    }

    @Override
    protected Object doInBackground(String... strings) {
        // Only the first argument is read. A null path skips the listing, and the method goes on
        // with an empty list, producing no header rows.
        String path = strings[0];
        files = new ArrayList<>();
        File folder = null;
        if (path != null) {
            folder= new File(path);
            // listFiles returns null when the path is not a readable directory. That lands in the
            // else branch, where folder is non-null because path was non-null.
            File[] folderList = folder.listFiles();
            if (folderList != null) {
                for (File folderItem : folderList) {
                    // Images and Status take only the direct files of the folder. The other
                    // categories also go one level into each subfolder. An icon or tint of -1
                    // means none, since only positive ids are applied. Videos passes onlyVideos
                    // true, which skips the MIME lookup.
                    switch (category) {
                        case "Images":
                        case "Status":
                            addFile(folderItem, -1, -1);
                            break;
                        case "Videos":
                            addFile(folderItem, R.drawable.video_play, -1);
                            addDirectoryFiles(folderItem, R.drawable.video_play, true, -1);
                            break;
                        case "GIFs":
                            addFile(folderItem, R.drawable.ic_baseline_gif_24, R.color.blue);
                            addDirectoryFiles(folderItem, R.drawable.ic_baseline_gif_24, false, R.color.blue);
                            break;
                        case "Voice":
                            addFile(folderItem, R.drawable.ic_voice_24, R.color.orange);
                            addDirectoryFiles(folderItem, R.drawable.ic_voice_24, false, R.color.orange);
                            break;
                        case "Audios":
                            addFile(folderItem, R.drawable.ic_baseline_audiotrack_24, R.color.lightblue);
                            addDirectoryFiles(folderItem, R.drawable.ic_baseline_audiotrack_24, false, R.color.lightblue);
                            break;
                        case "Stickers":
                            addFile(folderItem, -1, -1);
                            addDirectoryFiles(folderItem, -1, false, -1);
                            break;
                        case "Documents":
                            addFile(folderItem, R.drawable.doc, R.color.red);
                            addDirectoryFiles(folderItem, R.drawable.doc, false, R.color.red);
                            break;
                    }
                }
            } else {
                Log.e("Files", "No files found in " + folder.getName());
            }
            // Negating compareTo sorts newest first: for times 1000 and 2000, compareTo gives -1,
            // negated to 1, so the 1000 item goes after the 2000 one. The comparator also clears
            // the fragment's selectionPending flag, which only runs when there are at least two
            // items to compare.
            Collections.sort(files, (s1, s2) -> {
                activityRef.get().selectionPending = false;
                return -(s1.getLastModified().compareTo(s2.getLastModified()));
            });
        } else {
            Log.e("Files", "Path is empty");

        }

        /*
          Keep records of files based on dates
         */
        LinkedHashMap<String, List<FileItem>> groups = groupByDate(files);
        // The LinkedHashMap keeps the order in which keys were first met. Since files are already
        // newest first, groups come out newest first too, each header directly followed by its
        // entries. Rows are appended to whatever items already holds.
        for (String key : groups.keySet()) {
            FileHeader header = new FileHeader();
            header.setText(key);
            activityRef.get().items.add(header);
            // The key comes from keySet, so get never returns null here.
            for (FileItem item : Objects.requireNonNull(groups.get(key))) {
                FileEntry entry = new FileEntry();

                entry.setFile(item);
                activityRef.get().items.add(entry);
            }
        }

        return files;
    }


    @Override
    protected void onPostExecute(Object o) {
        // The cast is unchecked; o is the ArrayList that doInBackground returned.
        List<FileItem> list = (List<FileItem>) o;
        // With no listener, the results reach the fragment only through its files and items lists.
        if (listener != null) {
            listener.onFilesLoaded(list);
        }

    }

    // add simple file to list
    private void addFile(File file, int icon, int tint) {
        // Directories and names ending in ".nomedia" are skipped. The size text comes from
        // FileUtils here, whereas subfolder items use Formatter.formatShortFileSize.
        if (file.isFile() && !file.getName().endsWith(".nomedia")) {
            FileItem item = new FileItem();
            item.setName(file.getName());
            item.setPath(file.getAbsolutePath());
            if (icon > 0) {
                item.setIconRes(icon);
            }
            if (tint > 0) {
                item.setTintColor(tint);
            }

            item.setLastModified(file.lastModified());
            item.setBackgroundColor(R.color.transparent);

            item.setSizeText(FileUtils.Companion.formatFileSize(getFileSize(file)));
            item.setSize(getFileSize(file));

            files.add(item);
            // The same object goes into both lists, so a change to it shows in both.
            activityRef.get().files.add(item);
        }
    }

    /**
     * Descends exactly one level and skips a subfolder named exactly "Sent". Its entries are not
     * checked with isFile, so a nested folder also becomes an item, with size 0 from getFileSize.
     */
    private void addDirectoryFiles(File directory, int icon, boolean onlyVideos, int tint) {
        try {
            if (directory.isDirectory() && !directory.getName().equals("Sent")) {
                try {
                    // If listFiles returns null, the for loop throws a NullPointerException. The
                    // inner catch then ends this directory and adds nothing from it.
                    File[] files1 = directory.listFiles();
                    for (File file : files1) {
                        if (!file.getName().endsWith(".nomedia")) {
                            FileItem item = new FileItem();
                            item.setName(file.getName());
                            item.setPath(file.getAbsolutePath());
                            item.setLastModified(file.lastModified());
                            item.setBackgroundColor(R.color.transparent);

                            if (icon > 0) {
                                item.setIconRes(icon);
                            }

                            if (tint > 0) {
                                item.setTintColor(tint);
                            }

                            // The MIME type is derived from a FileProvider content URI with
                            // authority package name + ".provider". getUriForFile throws
                            // IllegalArgumentException for a file outside the provider's
                            // configured paths, which stops this directory's loop through the
                            // inner catch.
                            if (!onlyVideos) {
                                String realThumb = FilenameUtils.getExtension(file.getPath());

                                String mimeType = "*/*";
                                File file1 = new File(file.getPath());

                                Uri uri = FileProvider.getUriForFile(activityRef.get().getContext(), activityRef.get().getContext().getApplicationContext().getPackageName() + ".provider", file1);

                                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                                // The extension is taken from the URI string. For example,
                                // "…/inner.pdf" gives "pdf", which maps to "application/pdf", and
                                // split keeps "application".
                                String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                                if (mimeTypeMap.hasExtension(extensionFromUrl)) {
                                    String mimeTypeFromExtension = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                                    mimeType = Objects.requireNonNull(mimeTypeFromExtension).split("/")[0];
                                }

                                // known media types get a thumbnail, anything else the unknown icon
                                switch (mimeType) {
                                    case "video":
                                    case "image":
                                    case "text":
                                    case "application":
                                    case "audio":
                                        // Stores the file's own extension from its path, not the
                                        // MIME type.
                                        item.setExtension(realThumb);
                                        break;
                                    default:
                                        item.setIconRes(R.drawable.ic_unkown);
                                        break;
                                }
                            }

                            item.setSizeText(Formatter.formatShortFileSize(activityRef.get().getContext(), getFileSize(file)));
                            item.setSize(getFileSize(file));

                            files.add(item);
                            activityRef.get().files.add(item);
                        }
                    }
                } catch (Exception e) {
                    // Items added before the failure stay in both lists.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for null, a directory or a missing file, so such items show a zero size.
     */
    private static long getFileSize(File file) {
        if (file != null && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Builds one key per day: the localized "today" or "yesterday" string, or else a LONG date in
     * the saved language. Items go into the list for their key in input order, so each group stays
     * newest first.
     */
    private LinkedHashMap<String, List<FileItem>> groupByDate(List<FileItem> list) {
        LinkedHashMap<String, List<FileItem>> groups = new LinkedHashMap<>();
        for (FileItem item : list) {
            try {
                long modified = item.getLastModified();
                String key;

                if (isToday(modified)) {
                    key = activityRef.get().getString(R.string.today);

                } else if (isYesterday(modified)) {
                    key = activityRef.get().getString(R.string.yesterday);

                } else {
                    String language = prefs.getString("LANGUAGE_KEY", "en");
                    // new Locale takes the stored code as a language tag, for example "en".
                    key = DateFormat.getDateInstance(DateFormat.LONG, new Locale(language)).format(modified);
                }

                if (groups.containsKey(key)) {
                    Objects.requireNonNull(groups.get(key)).add(item);
                } else {
                    List<FileItem> dayList = new ArrayList<>();
                    dayList.add(item);
                    groups.put(key, dayList);
                }
            } catch (Exception e) {
                // An item whose key cannot be built is left out of every group.
                e.printStackTrace();
            }
        }
        return groups;
    }

    private boolean isToday(long time) {
        // DateUtils.isToday compares against the current day in the device's default time zone.
        return DateUtils.isToday(time);
    }

    /**
     * Calendar.add handles month and year borders. On the 1st, add(DATE, -1) rolls to the last day
     * of the previous month, and year, month and day must all match.
     */
    private boolean isYesterday(long time) {
        Calendar yesterday = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        yesterday.add(Calendar.DATE, -1);

        return yesterday.get(Calendar.YEAR) == date.get(Calendar.YEAR) &&
                yesterday.get(Calendar.MONTH) == date.get(Calendar.MONTH) &&
                yesterday.get(Calendar.DATE) == date.get(Calendar.DATE);
    }


}
