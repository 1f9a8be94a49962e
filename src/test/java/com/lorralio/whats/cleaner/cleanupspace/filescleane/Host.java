package com.lorralio.whats.cleaner.cleanupspace.filescleane;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run: the messenger installed, storage granted and sized, and media files
 * written under external storage.
 */
public final class Host {
    /** One storage root for the whole run, since PathConfig fixes its default path at load. */
    public static final File STORAGE = createRoot();
    public static final File WHATSAPP = new File(STORAGE, "WhatsApp");
    public static final File MEDIA = new File(WHATSAPP, "Media");

    private static File createRoot() {
        try {
            return Files.createTempDirectory("storage").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Host() {
    }

    /** Empty storage of 4 GB, the messenger installed; grants storage when asked. */
    public static Application setUp(boolean grantStorage) {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        deleteContents(STORAGE);
        ShadowStatFs.registerStats(STORAGE, 1_000_000, 500_000, 500_000);
        Application app = RuntimeEnvironment.getApplication();
        String[][] types = {{"jpg", "image/jpeg"}, {"mp4", "video/mp4"}, {"mp3", "audio/mpeg"}, {"ogg", "audio/ogg"},
                {"pdf", "application/pdf"}, {"txt", "text/plain"}, {"doc", "application/msword"}, {"gif", "image/gif"}};
        for (String[] type : types) {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type[0], type[1]);
        }
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(messenger);
        if (grantStorage) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return app;
    }

    /** Writes a file of the given size under the media folder, modified daysAgo days ago. */
    public static File media(String relativePath, int size, int daysAgo) {
        return write(new File(MEDIA, relativePath), size, daysAgo);
    }

    public static File write(File file, int size, int daysAgo) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[size]);
            file.setLastModified(System.currentTimeMillis() - daysAgo * 86_400_000L);
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The eight category folders with their Sent folders, empty. */
    public static void mediaFolders() {
        mediaFolders(MEDIA);
        new File(STORAGE, "Downloaded Status").mkdirs();
    }

    public static void mediaFolders(File media) {
        for (String kind : new String[]{"WhatsApp Images", "WhatsApp Video", "WhatsApp Audio", "WhatsApp Documents",
                "WhatsApp Voice Notes", "WhatsApp Animated Gifs"}) {
            new File(media, kind + "/Sent").mkdirs();
        }
        new File(media, "WhatsApp Stickers").mkdirs();
        new File(media, ".Statuses").mkdirs();
    }

    /** Runs main-looper work and waits for background work until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts an activity that tearDown closes again, as leaving the screen would. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Closes the activities start opened, so none of them still listens for events. */
    public static void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out on a tall 1080-wide screen, so all its rows are bound. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 6000);
    }

    /** Clicks a view and runs what the click posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteContents(f);
                f.delete();
            }
        }
    }
}
