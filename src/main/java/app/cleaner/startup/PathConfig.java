/*
 * Resolves the folder each media category is scanned in, along with that category's Sent
 * subfolder. The constructor reads the WHATS_PATH_PREFS store. Unless IS_IN_GENERAL_PATH is false,
 * paths are built under the fixed folder at the external storage root; otherwise they are built
 * under the base saved in WHATS_PATH_KEY. Each call also overwrites the static prefs, and on the
 * custom branch customBasePath.
 */
package app.cleaner.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class PathConfig {
    /**
     * One absolute path per category. Stickers and statuses have no Sent variant, and unlike the
     * others downloadedStatusDir ends in a slash.
     */
    public String imagesDir, imagesSentDir, audioDir, audioSentDir,
            videoDir, videoSentDir, documentsDir, documentsSentDir, gifsDir, gifsSentDir, voiceNotesDir, voiceNotesSentDir,
            stickersDir, statusesDir, downloadedStatusDir;
    /**
     * Evaluated once, when the class is first loaded, so it keeps the storage root seen at that
     * moment.
     */
    public final static String externalWhatsAppDir = Environment.getExternalStorageDirectory() + "/WhatsApp";
    public static String customBasePath;
    public static SharedPreferences prefs;

    public PathConfig(Context context) {
        prefs = context.getSharedPreferences("WHATS_PATH_PREFS", Context.MODE_PRIVATE);
        // Defaults to true, so an install with nothing saved uses the standard location.
        boolean hasDefaultPath = prefs.getBoolean("IS_IN_GENERAL_PATH", true);
        if (hasDefaultPath) {
            imagesDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images";
            imagesSentDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/Sent";
            documentsDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents";
            documentsSentDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents/Sent";
            videoDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video";
            videoSentDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/Sent";
            audioDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio";
            audioSentDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio/Sent";
            gifsDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Animated Gifs";
            gifsSentDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Animated Gifs/Sent";
            voiceNotesDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Voice Notes";
            voiceNotesSentDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Voice Notes/Sent";
            stickersDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Stickers";
            statusesDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";

        } else {

            // A missing key yields null, and string concatenation then writes "null" as the base,
            // e.g. "null/Media/.Statuses".
            customBasePath = prefs.getString("WHATS_PATH_KEY", null);

            imagesDir = customBasePath + "/Media/WhatsApp Images";
            imagesSentDir = customBasePath + "/Media/WhatsApp Images/Sent";
            documentsDir = customBasePath + "/Media/WhatsApp Documents";
            documentsSentDir = customBasePath + "/Media/WhatsApp Documents/Sent";
            videoDir = customBasePath + "/Media/WhatsApp Video";
            videoSentDir = customBasePath + "/Media/WhatsApp Video/Sent";
            audioDir = customBasePath + "/Media/WhatsApp Audio";
            audioSentDir = customBasePath + "/Media/WhatsApp Audio/Sent";
            gifsDir = customBasePath + "/Media/WhatsApp Animated Gifs";
            gifsSentDir = customBasePath + "/Media/WhatsApp Animated Gifs/Sent";
            voiceNotesDir = customBasePath + "/Media/WhatsApp Voice Notes";
            voiceNotesSentDir = customBasePath + "/Media/WhatsApp Voice Notes/Sent";
            stickersDir = customBasePath + "/Media/WhatsApp Stickers";
            statusesDir = customBasePath + "/Media/.Statuses";
        }
        // Always placed under the external storage root, whichever branch ran.
        downloadedStatusDir = Environment.getExternalStorageDirectory() + "/Downloaded Status/";

    }




}
