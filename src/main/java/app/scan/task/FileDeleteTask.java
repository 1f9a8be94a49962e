package app.scan.task;

import android.os.AsyncTask;
import android.util.Log;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.MainActivity;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileDeleteTask extends AsyncTask<Void, Void, Void> {
    private final WeakReference<MainActivity> activityRef;

    public FileDeleteTask(MainActivity context) {
        activityRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // do the deletion of files on a background thread; a local reference keeps the activity
        // for the whole run, and nothing is deleted once it has been collected
        MainActivity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        deleteFiles(activity.imagesDir);
        deleteFiles(activity.imagesAltDir);
        deleteFiles(activity.videosDir);
        deleteFiles(activity.videosAltDir);
        deleteFiles(activity.audiosDir);
        deleteFiles(activity.audiosAltDir);
        deleteFiles(activity.documentsDir);
        deleteFiles(activity.gifsDir);
        deleteFiles(activity.gifsAltDir);
        deleteFiles(activity.voiceDir);
        deleteFiles(activity.voiceAltDir);
        deleteFiles(activity.stickersDir);
        deleteFiles(activity.statusDir);
        return null;
    }

    private void deleteFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            // Do nothing if dir doesn't exist or is not a directory
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isDirectory()) {
                // Delete file
                boolean deleted = file.delete();
                if (deleted) {
                    Log.d("FileDel", "File Deleted");
                }
            } else {
                // Recursively delete subfolders
                deleteRecursively(file);
            }
        }
    }

    public void deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }
        dir.delete();
    }
}
