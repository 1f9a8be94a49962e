/*
 * File system helpers: a check for whether a package is installed, creation of a category folder
 * and its Sent subfolder, and file counts. createDirs acts only when the folder in
 * PathConfig.externalWhatsAppDir exists. The counting methods skip any name ending in ".nomedia",
 * and a missing or null folder counts as zero files.
 */
package app.cleaner.startup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

public class SizeCalculator {

    // Checks whether an app with the given package name is installed
    public static boolean isPackageInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an unknown name, which becomes false.
        // GET_ACTIVITIES only widens the info returned.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    public SizeCalculator() {
    }

    /**
     * Creates path and then sent, and returns false only when a mkdirs call fails. It does nothing
     * and returns true when the base folder is missing, when path is null, or when path already
     * exists. In that last case sent is not created even if it is missing. Example: path exists
     * and sent is missing, so nothing is made and the result is true.
     */
    public boolean createDirs(String path, String sent) {

        File pathDir = null, sentDir = null;
        if (path != null) {
            pathDir = new File(path);
        }
        if (sent != null) {
            sentDir = new File(sent);
        }
        File whatsAppDir = new File(PathConfig.externalWhatsAppDir);
        if (whatsAppDir.exists() && whatsAppDir.isDirectory()) {
            if (pathDir != null) {
                if (!pathDir.exists()) {
                    if (pathDir.mkdirs()) {
                        Log.e("FIle", "created");
                        if (sentDir != null) {
                            if (!sentDir.exists()) {
                                if (sentDir.mkdirs()) {
                                    Log.e("sent", "created");
                                } else {
                                    Log.e("sent", "Can't be created");
                                    return false;
                                }
                            } else {
                                Log.e("sent", "Alreaddy Exists");
                            }
                        }
                    } else {
                        Log.e("FIle", "Can't be created");
                        return false;
                    }
                } else {
                    Log.e("FIle", "Alreaddy Exists");
                }
            }
        }
        return true;
    }

    /**
     * Counts regular files directly inside two folders and adds the totals; subfolders are neither
     * counted nor entered. Example: path holds 3 images and a .nomedia file, and path2 holds 2
     * files and a Sent folder, giving 5.
     */
    public int countFilesInDirs(String path, String path2) {
        int count = 0;
        File[] files = null, files2 = null;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                files = file.listFiles();
            }
        }
        if (path2 != null) {
            File file1 = new File(path2);
            if (file1.exists()) {
                files2 = file1.listFiles();
            }
        }

        if (files != null) {
            for (File f : files) {
                if (f != null) {
                    if (!f.isDirectory()) {
                        if (!f.getName().endsWith(".nomedia")) {
                            count++;
                        }
                    }


                }
            }
        }
        if (files2 != null) {
            for (File f : files2) {
                if (f != null) {
                    if (!f.isDirectory()) {
                        if (!f.getName().endsWith(".nomedia")) {
                            count++;
                        }
                    }
                }
            }
        }


        return count;
    }

    /**
     * Counts one level deeper than countFilesInDirs: regular files in path plus every entry inside
     * each direct subfolder. Entries in a subfolder count whether they are files or folders, and
     * nested folders are not entered. Example: 4 files plus a Sent folder holding 2 files and a
     * .nomedia file gives 6.
     */
    public int countFilesInDir(String path) {
        int count = 0;
        File[] files = null;
        if (path != null) {
            File file = new File(path);
            files = file.listFiles();

        }


        if (files != null) {
            for (File f : files) {
                if (f != null) {
                    if (f.isDirectory()) {
                        File[] files1 = f.listFiles();
                        if (files1 != null) {
                            for (File ff : files1) {
                                if (!ff.getName().endsWith(".nomedia")) {
                                    count++;
                                }

                            }
                        }
                    } else {
                        if (!f.getName().endsWith(".nomedia")) {
                            count++;
                        }
                    }


                }
            }
        }


        return count;
    }


}
