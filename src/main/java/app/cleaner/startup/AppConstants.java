package app.cleaner.startup;

import app.model.FileItem;

import java.util.ArrayList;

/**
 * Process-wide mutable state shared by the loaders. The lists that a fetch fills start out null
 * (no bucket fills the less-20 and greater-20 lists, so they start empty), and hasMissingLists
 * and hasMissingFileLists test for that. availableFiles and downloadedFiles must be assigned
 * before loadAvailableFiles or loadDownloadedFiles append to them.
 */
public final class AppConstants {
    public static String imagesPath;
    public static String availableStatusPath;
    public static String videosPath;
    public static String audioPath;
    public static String documentsPath;
    public static String gifsPath;
    public static String voiceNotesPath;
    public static String stickersPath;
    public static String statusPath;
    public static String downloadedPath;
    public static String downloadPath;
    public static ArrayList<FileItem> availableFiles;
    public static ArrayList<FileItem> downloadedFiles;
    public static ArrayList<FileItem> imageItems ;
    public static ArrayList<FileItem> documentItems ;
    public static ArrayList<FileItem> videoItems ;
    public static ArrayList<FileItem> audioItems ;
    public static ArrayList<FileItem> gifItems;
    public static ArrayList<FileItem> voiceNoteItems ;
    public static ArrayList<FileItem> stickerItems ;
    public static ArrayList<FileItem> statusItems;
    public static ArrayList<FileItem> downloadedStatusItems = new ArrayList<>();
    public static ArrayList<FileItem> sentItems = new ArrayList<>();
    public static String selectedPath = null;
    public static boolean notificationsEnabled = true;
    public static String workNotificationText = "Shows notifications whenever work starts";
    public static final CharSequence verboseChannelName = "Verbose WorkManager Notifications";


}
