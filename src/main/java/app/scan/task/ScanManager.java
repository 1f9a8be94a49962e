/*
 * Scans two status folders in parallel on background threads and fills the shared file lists in
 * AppConstants, tracking each scan through a status string that goes from "start" to "running" to
 * "end". The constructor resets the lists, startAll launches both tasks, and each task posts a
 * sticky scan result when it finishes. cancelAll stops whichever tasks the last startAll created.
 */
package app.scan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.cleaner.startup.AppConstants;
import app.cleaner.startup.FileOpener;
import app.cleaner.startup.PathConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

public class ScanManager {

    Context context;
    PathConfig paths;

    public ScanManager(Context context) {
        this.context = context;
        paths = new PathConfig(this.context);
        // Gives each new manager fresh, empty shared lists; the tasks clear them again before each
        // load.
        AppConstants.availableFiles = new ArrayList<>();
        AppConstants.downloadedFiles = new ArrayList<>();
        AppConstants.availableFiles.clear();
        AppConstants.downloadedFiles.clear();
    }

    /**
     * Kept static so the static cancelAll can reach the running tasks without a manager instance;
     * each startAll overwrites both references.
     */
    public static IndexTask indexTask;
    public static DownloadTask downloadTask;

    static class IndexTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppConstants.availableStatusPath = "start";
        }

        @Override
        protected Object doInBackground(String... strings) {
            // Cleared before loading so a repeated scan does not add to the previous scan's
            // entries.
            AppConstants.availableFiles.clear();
            AppConstants.availableStatusPath = "running";
            FileOpener.loadAvailableFiles(new File(strings[0]));
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            AppConstants.availableStatusPath = "end";
            // Posted sticky so subscribers that register after the scan still receive it; both
            // tasks post one, so a full run posts two results.
            EventBus.getDefault().postSticky(FileOpener.buildScanResult());
        }
    }

    static class DownloadTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppConstants.downloadedPath = "start";
        }

        @Override
        protected Object doInBackground(String... strings) {
            AppConstants.downloadedFiles.clear();
            AppConstants.downloadedPath = "running";
            Log.i("checkSuperScope", " downloaded file " + strings[0]);
            FileOpener.loadDownloadedFiles(new File(strings[0]));
            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            AppConstants.downloadedPath = "end";
            EventBus.getDefault().postSticky(FileOpener.buildScanResult());
        }
    }

    /**
     * A cancelled AsyncTask runs onCancelled instead of onPostExecute, so its status never reaches
     * "end" and it posts no result.
     */
    public static void cancelAll() {
        if (indexTask != null)
            indexTask.cancel(true);
        if (downloadTask != null)
            downloadTask.cancel(true);
    }

    public void startAll() {
        indexTask = new IndexTask();
        // THREAD_POOL_EXECUTOR lets both scans run at the same time rather than one after the
        // other on the default serial executor.
        indexTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{paths.statusesDir});
        downloadTask = new DownloadTask();
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{paths.downloadedStatusDir});
    }
}
