/*
 * Stand-in for the folder chooser library (not served). It lists the folders under external
 * storage in a dialog; tapping a folder opens it, ".." goes up, and "Select" hands the open
 * folder's path to the listener.
 */
package d.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class j {
    /** Receives the chosen folder's absolute path. */
    public interface h {
        void a(String path);
    }

    /** The chooser's colour scheme. */
    public static class i {
        private int[] scheme = new int[16];

        public i(Context context) {
        }

        public int[] a() {
            return scheme;
        }

        public void c(int[] scheme) {
            this.scheme = scheme;
        }
    }

    /** Builder: e the activity, f its fragment manager, c the theme, b builds. */
    public static class d_2 {
        private Activity activity;

        public void e(Activity activity) {
            this.activity = activity;
        }

        public void f(FragmentManager manager) {
        }

        public void a(boolean value) {
        }

        public void d(String mode) {
        }

        public void g(boolean value) {
        }

        public void c(i theme) {
        }

        public j b() {
            return new j(activity);
        }
    }

    private final Activity activity;
    private h listener;
    private AlertDialog dialog;
    private File folder = Environment.getExternalStorageDirectory();

    j(Activity activity) {
        this.activity = activity;
    }

    public void i(h listener) {
        this.listener = listener;
    }


    /** Shows the folders of the open folder. */
    public void k() {
        File root = Environment.getExternalStorageDirectory();
        List<String> names = new ArrayList<>();
        if (!folder.equals(root)) {
            names.add("..");
        }
        File[] children = folder.listFiles(File::isDirectory);
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                names.add(child.getName());
            }
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(folder.getAbsolutePath())
                .setItems(names.toArray(new String[0]), (d, which) -> {
                    String name = names.get(which);
                    folder = name.equals("..") ? folder.getParentFile() : new File(folder, name);
                    k();
                })
                .setPositiveButton("Select", (d, which) -> {
                    if (listener != null) {
                        listener.a(folder.getAbsolutePath());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
