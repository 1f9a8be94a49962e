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
        // do the deletion of files on a background thread
        deleteFiles(activityRef.get().imagesDir);
        deleteFiles(activityRef.get().imagesAltDir);
        deleteFiles(activityRef.get().videosDir);
        deleteFiles(activityRef.get().videosAltDir);
        deleteFiles(activityRef.get().audiosDir);
        deleteFiles(activityRef.get().audiosAltDir);
        deleteFiles(activityRef.get().documentsDir);
        deleteFiles(activityRef.get().gifsDir);
        deleteFiles(activityRef.get().gifsAltDir);
        deleteFiles(activityRef.get().voiceDir);
        deleteFiles(activityRef.get().voiceAltDir);
        deleteFiles(activityRef.get().stickersDir);
        deleteFiles(activityRef.get().statusDir);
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
