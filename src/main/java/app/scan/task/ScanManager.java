package app.scan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.scan.util.AppConstants;
import app.scan.util.FileOpener;
import app.scan.util.PathConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

public class ScanManager {

    Context context;
    PathConfig paths;

    public ScanManager(Context context) {
        this.context = context;
        paths = new PathConfig(this.context);
        AppConstants.indexedFiles = new ArrayList<>();
        AppConstants.downloadedFiles = new ArrayList<>();
        AppConstants.indexedFiles.clear();
        AppConstants.downloadedFiles.clear();
    }

    public static IndexTask indexTask;
    public static DownloadTask downloadTask;

    static class IndexTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppConstants.indexState = "start";
        }

        @Override
        protected Object doInBackground(String... strings) {
            AppConstants.indexedFiles.clear();
            AppConstants.indexState = "running";
            FileOpener.indexFiles(new File(strings[0]));
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            AppConstants.indexState = "end";
            EventBus.getDefault().n(FileOpener.buildEvent());
        }
    }

    static class DownloadTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppConstants.downloadState = "start";
        }

        @Override
        protected Object doInBackground(String... strings) {
            AppConstants.downloadedFiles.clear();
            AppConstants.downloadState = "running";
            Log.i("checkSuperScope", " downloaded file " + strings[0]);
            FileOpener.downloadFile(new File(strings[0]));
            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            AppConstants.downloadState = "end";
            EventBus.getDefault().n(FileOpener.buildEvent());
        }
    }

    public static void cancelAll() {
        if (indexTask != null)
            indexTask.cancel(true);
        if (downloadTask != null)
            downloadTask.cancel(true);
    }

    public void startAll() {
        indexTask = new IndexTask();
        indexTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{paths.statusPath});
        downloadTask = new DownloadTask();
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{paths.statusAltPath});
    }
}
