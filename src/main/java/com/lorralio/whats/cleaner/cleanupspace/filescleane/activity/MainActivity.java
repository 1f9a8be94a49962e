/*
 * Runs the home screen of a media cleaner: it lists eight media categories, lets the user check
 * some and delete their folder contents, and opens a browsing screen for each category. onCreate
 * and onResume look at permission state and at whether the external media directory exists, then
 * either start StorageSizeTask through loadFiles or fill an empty category list through
 * loadCategories and ask for a folder. Deletion flows through onItemChecked, which keeps
 * selectedItems and selectedSize in step, then onClick, checkFolder, showDeleteDialog, startScan
 * and showDoneDialog, which ends with another loadFiles. This activity is passed to
 * StorageSizeTask, FileDeleteTask and ScanManager, and its path, size, count, directory and view
 * fields are public. A drawer, rating and privacy dialogs, a permission prompt, and an
 * interstitial ad in front of some category clicks make up the rest.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.guilhe.views.CircularProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity.StatusesActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils.FileUtils;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs.TabLayoutActivity;

import app.cleaner.files.adapter.MediaCategoryAdapter;
import app.model.CategoryItem;
import app.fetch.global.KotlinGlobalFetcher;
import app.scan.task.FileDeleteTask;
import app.scan.task.ScanManager;
import app.scan.task.StorageSizeTask;
import app.cleaner.startup.AppConstants;
import app.cleaner.startup.DataRefresher;
import app.cleaner.startup.FileOpener;
import app.cleaner.startup.PathConfig;
import app.cleaner.startup.PermissionUtils;
import app.cleaner.startup.SizeCalculator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Serves as its own click listener for the delete and smart-delete views. It is also passed twice
 * to MediaCategoryAdapter, once for category clicks and once for checkbox changes.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, MediaCategoryAdapter.CategoryClickListener, MediaCategoryAdapter.OnItemCheckListener {

    /**
     * This same list instance is handed to the adapter in onCreate, so loadCategories clears and
     * refills it in place instead of replacing it; loadCategories itself does not notify the
     * adapter.
     */
    public final ArrayList<CategoryItem> itemList = new ArrayList<>();
    /**
     * Holds the categories currently checked, in the order they were checked; onClick walks it to
     * decide which folders to inspect.
     */
    public final ArrayList<CategoryItem> selectedItems = new ArrayList<>();
    public LinearLayout deleteLayout;
    public TextView totalPhoneStorageText;
    public TextView totalWhatsStorageText;
    public TextView totalFilesText;
    public RelativeLayout lowStorageLayout;
    public ConstraintLayout dataLayout;
    TextView spaceStorageText;
    SharedPreferences languagePrefs;
    SharedPreferences myPrefs = null, rateUsPrefs = null;
    PathConfig pathConfig;
    AlertDialog alertDialog;
    View navHeaderView;
    public CircularProgressView storageProgress;
    DrawerLayout drawerLayout;
    LinearLayout privacyLayout, rateUsLayout, shareAppsLayout, moreAppsLayout, settingLayout;
    /**
     * Created and first loaded in onCreate before the adapter exists, because the Images, Videos
     * and Voice click handlers call it without a null check.
     */
    private InterstitialAd interstitialAd;
    public TextView spaceNumberText;
    public MediaCategoryAdapter categoryAdapter;
    /**
     * Set to true just before the user is sent to another app or screen; onResume uses it once to
     * switch AppConstants.notificationsEnabled back on and then clears it.
     */
    Boolean fromExternalIntent = false;
    Dialog dialog;
    /**
     * Opens a two-press exit window in onBackPressed; a delayed task clears it again after 2000
     * ms.
     */
    boolean backPressedOnce = false;

    public ImageView smartDeleteButton;
    TextView sizeText;
    /**
     * Only the most recent StorageSizeTask is kept here, so onDestroy can cancel that one alone.
     */
    private StorageSizeTask storageSizeTask;
    RecyclerView recyclerView;
    public TextView deleteItemsText;
    public TextView filesText;
    public TextView dataExtText;
    public TextView dataSizeText;
    TextView privacyText;
    TextView rateUsText;
    TextView shareText;
    TextView adWarningText;
    TextView settingsText;
    public TextView spaceText;

    public ProgressDialog progressDialog;
    /**
     * Sum of getSize() over selectedItems, kept up to date by onItemChecked and forced to 0 when
     * the selection empties, in onCreate and in onDestroy; checkFolder reads it to decide whether
     * to show an empty-folder toast.
     */
    public long selectedSize = 0;
    /**
     * Reassigned each time a delayed step is posted, so the removeCallbacksAndMessages call in
     * onDestroy reaches only the last Handler created.
     */
    Handler handler;

    /**
     * This file reads these path and size fields in loadCategories but never assigns them, so they
     * are null and 0 until other code sets them on this activity.
     */
    public String imagesPath, documentsPath, videosPath, audiosPath, statusPath, voicePath, gifsPath, stickersPath;
    public String extraPath1, extraPath2, extraPath3, extraPath4, extraPath5, extraPath6, extraPath7, extraPath8, extraPath9;
    public long totalSize, imagesSize, documentsSize, videosSize, audiosSize, statusSize, voiceSize, gifsSize, stickersSize;
    public int imagesCount, documentsCount, videosCount, audiosCount, statusCount, voiceCount, gifsCount, stickersCount, filesCount;
    /**
     * onItemChecked resets these directory fields to null, and onClick sets them again,
     * but only for the categories that are selected when delete is pressed.
     */
    public File imagesDir, documentsDir, videosDir, audiosDir, statusDir, voiceDir, gifsDir, stickersDir;
    public File imagesAltDir, videosAltDir, audiosAltDir, gifsAltDir, voiceAltDir;


    /**
     * Both the write and the read storage permission must report PERMISSION_GRANTED. Only the
     * category click handlers use this check; the startup and resume paths use
     * PermissionUtils.hasPermissions instead.
     */
    private boolean hasStoragePermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Outcomes, traced: a missing folder shows "<name>" plus the not-exist text; a positive size
     * with a non-empty listing opens a delete dialog; a positive size with an empty listing
     * returns silently. A size of 0 returns silently when selectedSize is non-zero and otherwise
     * shows the empty toast. onClick calls this once per selected category, and only the first
     * non-empty one opens the delete dialog.
     */
    private void checkFolder(File folder, String categoryName) {
        Toast msg;
        if (folder.exists()) {
            // Only whether this value is above zero matters here.
            long folderSize = org.apache.commons.io.FileUtils.sizeOfDirectory(folder);
            if (folderSize > 0) {
                // one confirmation for all checked categories: a dialog already showing is kept
                if (folder.list().length > 0 && (dialog == null || !dialog.isShowing())) {
                    showDeleteDialog();
                }
                return;
            } else {
                // A non-zero selectedSize means some other checked category reported content, so
                // this empty folder is passed over without a toast.
                if (selectedSize != 0) {
                    return;
                }
                msg = Toast.makeText(this, R.string.folder_is_empty, Toast.LENGTH_SHORT);
            }
        } else {
            msg = Toast.makeText(this, categoryName + getString(R.string.folder_not_exist), Toast.LENGTH_SHORT);
        }
        msg.show();
    }

    /**
     * Shows only the app's own explanation dialog; the system permission request is made later
     * from that dialog's allow button.
     */
    private void requestPermission() {
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            showPermissionDialog();
        }
    }

    /**
     * Runs FileDeleteTask against this activity; the only caller is the confirm button of
     * showDeleteDialog.
     */
    private void startScan() {
        FileDeleteTask fileDeleteTask = new FileDeleteTask(this);
        fileDeleteTask.execute();
    }

    /**
     * Each call builds a new task and overwrites storageSizeTask, so an earlier task still running
     * is no longer reachable for cancellation.
     */
    private void loadFiles() {
        storageSizeTask = new StorageSizeTask(this);
        storageSizeTask.execute();
    }

    /**
     * The scanners started here are stopped by ScanManager.cancelAll in onDestroy; this runs only
     * after permissions are granted and the media folder in use is found, in onCreate or after the
     * grant.
     */
    private void calculateSizes() {
        ScanManager manager = new ScanManager(this);
        manager.startAll();
    }

    /**
     * Loads the sizes, the statuses and the smart-delete buckets of the given messenger folder, as
     * onCreate and the first-run grant both do.
     */
    private void loadAll(String whatsAppDir) {
        loadFiles();
        calculateSizes();
        KotlinGlobalFetcher.Companion.setWhatsPath(whatsAppDir + "/Media");
        KotlinGlobalFetcher.Companion.startFetcher(this);
    }

    /**
     * The extra "category" carries the same label string used in loadCategories and the onClick
     * switch.
     */
    private void openCategory(String category) {
        Intent intent = new Intent(this, TabLayoutActivity.class);
        intent.putExtra("category", category);
        startActivity(intent);
    }

    /**
     * Must run after navHeaderView is assigned in onCreate, because every view here is looked up
     * inside that header. Each handler ends with the same drawerLayout call with
     * GravityCompat.START that onBackPressed makes when the drawer is open at START.
     */
    private void initNavigationButtons() {
        privacyLayout = navHeaderView.findViewById(R.id.layout_privacy);
        rateUsLayout = navHeaderView.findViewById(R.id.layout_rate_us);
        shareAppsLayout = navHeaderView.findViewById(R.id.layout_share_apps);
        moreAppsLayout = navHeaderView.findViewById(R.id.layout_more_apps);
        settingLayout = navHeaderView.findViewById(R.id.layout_setting);

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notifications are switched off and fromExternalIntent is set before leaving the
                // app, so onResume can switch them back on when the user returns.
                AppConstants.notificationsEnabled = false;
                fromExternalIntent = true;
                openPrivacyPolicy();
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRateUsDialog();
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        shareAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares plain text holding a store link built from this app's package name, so
                // the link always points at the installed package.
                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_SEND);
                String shareSubject = "https://play.google.com/store/apps/details?id=" + getPackageName();
                myIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: " + shareSubject);
                myIntent.setType("text/plain");
                AppConstants.notificationsEnabled = false;
                fromExternalIntent = true;
                startActivity(myIntent);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        moreAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.notificationsEnabled = false;
                fromExternalIntent = true;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(MainActivity.this, R.string.unable_to_find_market_app, Toast.LENGTH_LONG).show();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileOpener.launchActivity(MainActivity.this, SettingActivity.class);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * No active network, or one that is not connected, gives false. The result is read once in
     * onCreate and stored.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The market: scheme needs an installed store app. When none handles it,
     * ActivityNotFoundException is caught and only a toast is shown, with no web fallback.
     */
    private void openPlayStore() {
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, R.string.unable_to_find_market_app, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the eight rows in a fixed order (Images, Videos, Audios, Documents, Voice, GIFs,
     * Stickers, Status), each unchecked and carrying the current size and path fields. For
     * example, before any scan imagesSize is 0 and imagesPath is null, so the Images row gets 0
     * and null.
     */
    private void loadCategories() {
        itemList.clear();
        itemList.add(new CategoryItem("Images", getResources().getString(R.string.txt_empty), R.drawable.img_images, R.color.green, R.drawable.bg_image_circle, imagesSize, imagesPath, false));
        itemList.add(new CategoryItem("Videos", getResources().getString(R.string.txt_empty), R.drawable.img_fill_video, R.color.blue, R.drawable.bg_video_circle, videosSize, videosPath, false));
        itemList.add(new CategoryItem("Audios", getResources().getString(R.string.txt_empty), R.drawable.img_fill_audio, R.color.purple, R.drawable.bg_audio_circle, audiosSize, audiosPath, false));
        itemList.add(new CategoryItem("Documents", getResources().getString(R.string.txt_empty), R.drawable.img_fill_document, R.color.orange, R.drawable.bg_doc_circle, documentsSize, documentsPath, false));
        itemList.add(new CategoryItem("Voice", getResources().getString(R.string.txt_empty), R.drawable.img_fill_voice, R.color.lightblue, R.drawable.bg_voice_circle, voiceSize, voicePath, false));
        itemList.add(new CategoryItem("GIFs", getResources().getString(R.string.txt_empty), R.drawable.img_fill_gif, R.color.green, R.drawable.bg_gif_circle, gifsSize, gifsPath, false));
        itemList.add(new CategoryItem("Stickers", getResources().getString(R.string.txt_empty), R.drawable.img_fill_sticker, R.color.green, R.drawable.bg_gif_circle, stickersSize, stickersPath, false));
        itemList.add(new CategoryItem("Status", getResources().getString(R.string.txt_empty), R.drawable.img_fill_status, R.color.green, R.drawable.bg_gif_circle, statusSize, statusPath, false));
    }

    /**
     * The same pattern as the other category handlers: open the screen when both storage
     * permissions are held, otherwise start the permission prompt.
     */
    @Override
    public void onDocumentsClick() {
        Log.e("Tag", "Not Loaded");
        if (hasStoragePermission()) {
            openCategory("Documents");
        } else {
            requestPermission();
        }
    }

    /**
     * Worked example: checking a 5 MB item and then a 3 MB item shows the delete layout with "(8
     * MB)" in whatever form formatSize gives; unchecking both brings the sum back to 0 and hides
     * the layout. The directory fields are cleared at the start so that onClick sets only the ones
     * for the current selection.
     */
    @Override
    public void onItemChecked(int position, List<CategoryItem> items, boolean isChecked) {
        imagesDir = null;
        videosDir = null;
        audiosDir = null;
        documentsDir = null;
        voiceDir = null;
        stickersDir = null;
        statusDir = null;
        gifsDir = null;
        imagesAltDir = null;
        videosAltDir = null;
        audiosAltDir = null;
        gifsAltDir = null;
        voiceAltDir = null;
        if (isChecked) {
            selectedItems.add(items.get(position));
            selectedSize += items.get(position).getModifiedTime();
        } else {
            selectedItems.remove(items.get(position));
            selectedSize -= items.get(position).getModifiedTime();
        }
        String sizeInfo = FileUtils.Companion.formatFileSize(selectedSize);
        if (!selectedItems.isEmpty()) {
            deleteLayout.setVisibility(View.VISIBLE);
            sizeText.setText("(" + sizeInfo + ")");
        } else {
            // Setting the sum to zero when nothing is selected keeps later checks starting from an
            // exact 0.
            selectedSize = 0;
            deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When interstitialAd.b() is true, the category is not opened here; it opens only from the
     * listener's C callback, which also reloads the ad and switches notifications back on.
     * Otherwise the category opens at once. The listener is installed after that branch and is
     * replaced on every click.
     */
    @Override
    public void onVideosClick() {
        Log.e("TAG", "Not Loaded");
        if (hasStoragePermission()) {
            if (interstitialAd.b()) {
                interstitialAd.i();
            } else {
                openCategory("Videos");
            }
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void C() {
                    loadInterstitialAd();
                    AppConstants.notificationsEnabled = true;
                    openCategory("Videos");
                }

                @Override
                public void W() {
                    super.W();
                    AppConstants.notificationsEnabled = false;
                }
            });
        } else {
            requestPermission();
        }
    }

    /**
     * The scan result from FileOpener goes into the event bus call only when no list is missing.
     * StatusesActivity opens in both cases, and the missing-list case adds only a toast.
     */
    @Override
    public void onStatusClick() {
        if (hasStoragePermission()) {
            if (!FileOpener.hasMissingLists()) {
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(FileOpener.buildScanResult());
            } else {
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent(MainActivity.this, StatusesActivity.class);
            startActivity(intent);
        } else {
            requestPermission();
        }
    }

    /**
     * Traced: with the drawer open, only the drawer is handled. With it closed and no rating
     * recorded, every press shows the rating dialog and the exit window never opens. Once
     * RATE_US_KEY is true, the first press shows a toast and sets the flag, and a second press
     * within 2000 ms finishes the activity. Every press that does not exit posts its own 2000 ms
     * reset.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }
            if (!rateUsPrefs.getBoolean("RATE_US_KEY", false)) {
                showRateUsDialog();
            } else {
                this.backPressedOnce = true;
                Toast.makeText(this, R.string.click_back_again, Toast.LENGTH_SHORT).show();
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Delete walks every checked item, switches on getPath() against the category labels, points
     * the matching directory fields at the main and "Sent" folders from pathConfig, and lets
     * checkFolder decide per folder. Stickers and Status have no alternate folder, and the
     * Documents alternate exists only as a local variable.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_delete) {
            if (selectedItems.size() > 0) {
                File sizeCheckFile = null;
                String filePath = null;
                for (CategoryItem item : selectedItems) {
                    sizeCheckFile = new File(item.getName());
                    String category = item.getPath();
                    item.getName();
                    filePath = sizeCheckFile.toString();
                    switch (category) {
                        case "Images":
                            imagesDir = new File(pathConfig.imagesDir);
                            imagesAltDir = new File(pathConfig.imagesSentDir);
                            checkFolder(imagesDir, "Images");
                            break;
                        case "Videos":
                            videosDir = new File(pathConfig.videoDir);
                            videosAltDir = new File(pathConfig.videoSentDir);
                            checkFolder(videosDir, "Videos");
                            break;
                        case "Audios":
                            audiosDir = new File(pathConfig.audioDir);
                            audiosAltDir = new File(pathConfig.audioSentDir);
                            checkFolder(audiosDir, "Audios");
                            break;
                        case "Documents":
                            documentsDir = new File(pathConfig.documentsDir);
                            File documentsAltDir = new File(pathConfig.documentsSentDir);
                            checkFolder(documentsDir, "Documents");
                            break;
                        case "GIFs":
                            gifsDir = new File(pathConfig.gifsDir);
                            gifsAltDir = new File(pathConfig.gifsSentDir);
                            checkFolder(gifsDir, "GIFs");
                            break;
                        case "Voice":
                            voiceDir = new File(pathConfig.voiceNotesDir);
                            voiceAltDir = new File(pathConfig.voiceNotesSentDir);
                            checkFolder(voiceDir, "Voice");
                            break;
                        case "Stickers":
                            stickersDir = new File(pathConfig.stickersDir);
                            checkFolder(stickersDir, "Stickers");
                            break;
                        case "Status":
                            statusDir = new File(pathConfig.statusesDir);
                            checkFolder(statusDir, "Status");
                            break;
                        default:
                            Toast.makeText(this, R.string.select_file_first, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                // A zero total means every checked item reported size zero.
                if (selectedSize == 0) {
                    Toast.makeText(this, R.string.folder_is_empty, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.select_file_first, Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.smart_del) {
            // The smart-delete view opens the settings screen with KEY_SMART_DEL set to FROM_HOME.
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("KEY_SMART_DEL", "FROM_HOME");
            startActivity(intent);
        }
    }

    /**
     * Resets the texts that come from string resources so that a locale change made by setLocale
     * shows without recreating the activity. Only the views listed here are refreshed; setLocale
     * calls this method directly.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        filesText.setText(getString(R.string.file_found));
        spaceStorageText.setText(getString(R.string.storage));
        privacyText.setText(getString(R.string.privacy_policy));
        settingsText.setText(getString(R.string.settings));
        rateUsText.setText(getString(R.string.rate_us));
        shareText.setText(getString(R.string.share));
        adWarningText.setText(getString(R.string.ad_warning));
        deleteItemsText.setText(getString(R.string.delete_items));

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: the nav header must be found before initNavigationButtons and the header text
     * lookups, and the interstitial must exist before the adapter is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Three separate preference files: the chosen language, first-run and access flags, and
        // the rating state.
        languagePrefs = getSharedPreferences("LANGUAGE_FILE_KEY", Context.MODE_PRIVATE);
        myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        rateUsPrefs = getSharedPreferences("rate_us", Context.MODE_PRIVATE);

        drawerLayout = findViewById(R.id.drawer_layout);
        navHeaderView = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0);

        initNavigationButtons();

        dataSizeText = findViewById(R.id.data);
        dataExtText = findViewById(R.id.data_ext);
        filesText = findViewById(R.id.files);
        spaceNumberText = findViewById(R.id.space_number);
        spaceStorageText = findViewById(R.id.space_storage);
        recyclerView = findViewById(R.id.recycler_view);
        spaceText = findViewById(R.id.space);

        privacyText = navHeaderView.findViewById(R.id.txt_privacy_policy);
        rateUsText = navHeaderView.findViewById(R.id.txt_rate_us);
        shareText = navHeaderView.findViewById(R.id.txt_share);
        adWarningText = navHeaderView.findViewById(R.id.desc_more_apps);
        settingsText = navHeaderView.findViewById(R.id.txt_setting);

        deleteItemsText = findViewById(R.id.txt_delete);

        totalPhoneStorageText = findViewById(R.id.total_storage_phone);
        totalWhatsStorageText = findViewById(R.id.total_storage_wa);
        totalFilesText = findViewById(R.id.total_files);
        lowStorageLayout = findViewById(R.id.lowStorage);
        dataLayout = findViewById(R.id.data_layout);

        smartDeleteButton = findViewById(R.id.smart_del);

        sizeText = findViewById(R.id.txt_size);

        deleteLayout = findViewById(R.id.btn_delete);
        deleteLayout.setOnClickListener(this);
        selectedSize = 0;

        pathConfig = new PathConfig(this);

        smartDeleteButton.setOnClickListener(this);

        storageProgress = findViewById(R.id.storage_progress);

        ImageView openDrawer = findViewById(R.id.Toolbar1);
        openDrawer.setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        ImageView privacy_image = findViewById(R.id.privacy_main);
        privacy_image.setOnClickListener(v -> showPrivacyDialog());

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Network availability is stored once at startup under "Status" in the "Network" file and
        // is not refreshed anywhere in this class.
        SharedPreferences.Editor prefsEditor = getApplicationContext().getSharedPreferences("Network", MODE_PRIVATE).edit();
        prefsEditor.putBoolean("Status", isNetworkAvailable());
        prefsEditor.apply();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        loadInterstitialAd();
        DataRefresher.loadInterstitial(this);

        // The adapter receives this activity both as its category click listener and as its check
        // listener.
        categoryAdapter = new MediaCategoryAdapter(this, itemList, this, this);

        // Any exception during list setup is only printed, which leaves the list without a layout
        // manager or adapter.
        try {
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            // The custom manager is the one installed; it catches index errors during layout.
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(categoryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Debug logging of the shared item lists, done only when AppConstants.videoItems is set.
        if (AppConstants.videoItems != null) {
            Log.i("global_check", AppConstants.imagesPath + " " + AppConstants.imageItems.size());
            Log.i("global_check", AppConstants.videosPath + " " + AppConstants.documentItems.size());
            Log.i("global_check", AppConstants.audioPath + " " + AppConstants.videoItems.size());
        }

        // leaving this block early still lets the rate-us prompt below run
        pathCheck:
        {
            // Traced outcomes when the package is installed and permissions are held: the
            // directory exists as a directory, so the general-path flag is set, the custom path is
            // cleared and loading starts. It exists but is not a directory, so nothing loads. It
            // is missing and no custom path is saved, so empty rows and the path dialog appear. It
            // is missing and a saved path exists, so loading starts.
            if (SizeCalculator.isPackageInstalled(this, "com.whatsapp")) {
                requestPermission();
                if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
                    File externalWhatsAppDir = new File(PathConfig.externalWhatsAppDir);
                    if (externalWhatsAppDir.exists()) {
                        if (externalWhatsAppDir.isDirectory()) {
                            // apply() updates the in-memory preferences at once, so the PathConfig
                            // built on the next lines already sees the new flag and the cleared
                            // path.
                            PathConfig.prefs.edit().putBoolean("IS_IN_GENERAL_PATH", true).apply();
                            PathConfig.prefs.edit().putString("WHATS_PATH_KEY", null).apply();
                            pathConfig = new PathConfig(this);
                            progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
                        } else {
                            break pathCheck;
                        }
                    } else {
                        PathConfig.prefs.edit().putBoolean("IS_IN_GENERAL_PATH", false).apply();
                        pathConfig = new PathConfig(this);
                        if (PathConfig.prefs.getString("WHATS_PATH_KEY", null) == null) {
                            loadCategories();
                            showPathDialog(this);
                            break pathCheck;
                        }
                        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
                    }
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.setCancelable(false);
                    // The progress dialog cannot be cancelled and nothing in this class dismisses
                    // it.
                    progressDialog.show();
                    loadAll(PathConfig.prefs.getBoolean("IS_IN_GENERAL_PATH", true) ? PathConfig.externalWhatsAppDir : PathConfig.customBasePath);
                } else {
                    loadCategories();
                }
            } else {
                Toast.makeText(this, getString(R.string.whatsapp_installation_request), Toast.LENGTH_SHORT).show();
            }
        }

        // A rating prompt at startup needs FIRST_RUN_RATE to be stored as false. This class never
        // writes that key, and its default of true suppresses the prompt.
        if (!myPrefs.getBoolean("FIRST_RUN_RATE", true)) {
            if (!rateUsPrefs.getBoolean("RATE_US_KEY", false)) {
                showRateUsDialog();
            }
        }
    }

    /**
     * Each call sends a fresh ad request; it runs at startup and again from the C callbacks so
     * that a new ad is prepared after one is used.
     */
    public void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * OK opens the settings screen with SELECT_WHATS_PATH set to true; the other button only
     * dismisses. The built dialog is kept in alertDialog.
     */
    public void showPathDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.attention_please);
        builder.setMessage(R.string.select_folder_path_desc);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                intent.putExtra("SELECT_WHATS_PATH", true);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Applies the stored language code to the shared Resources configuration and then refreshes
     * the visible texts. onResume calls this on every resume while a language is saved.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        onConfigurationChanged(conf);
    }

    /**
     * Only timing drives this dialog, and nothing here waits for FileDeleteTask to finish. After
     * 2000 ms the dialog closes, DataRefresher.refresh runs and the sizes reload if permissions
     * are still held. Pressing back drops the 2000 ms task and reloads after 100 ms instead.
     */
    public void showDoneDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_done_dialouge);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 23) {
                dialog.getWindow().setStatusBarColor(this.getColor(R.color.newPrimary));
            } else {
                dialog.getWindow().setStatusBarColor(this.getResources().getColor(R.color.newPrimary));
            }
        }

        TextView txtDelete = dialog.findViewById(R.id.bottom);
        dialog.show();
        // -1 is MATCH_PARENT, so the dialog fills the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        handler = new Handler();
        handler.postDelayed(() -> {
            dialog.dismiss();
            DataRefresher.showAd();
            if (PermissionUtils.hasPermissions(MainActivity.this, PermissionUtils.requiredPermissions)) {
                loadFiles();
            }
        }, 2000);
        // Returning true consumes every key event, so the only way to close the dialog is back or
        // the 2000 ms timer.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> {
                    if (PermissionUtils.hasPermissions(MainActivity.this, PermissionUtils.requiredPermissions)) {
                        loadFiles();
                    }
                }, 100);
                dialog.dismiss();
            }
            return true;
        });
    }

    /**
     * Tears down in a fixed order before super: detach the adapter, drop the ad listener that
     * holds this activity, cancel the latest size task, clear pending handler work, then clear
     * DataRefresher and stop the scanners.
     */
    @Override
    protected void onDestroy() {
        recyclerView.setAdapter(null);
        selectedSize = 0;
        interstitialAd.setAdListener(null);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (storageSizeTask != null) {
            storageSizeTask.cancel(true);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        DataRefresher.destroyAd();
        ScanManager.cancelAll();
        super.onDestroy();
    }

    /**
     * Request code 1 matches the request made from showPermissionDialog. When both permissions are
     * granted, the existing external directory starts size loading, the scan managers and a fetch
     * over its "/Media" subfolder. Unlike onCreate, this path neither checks isDirectory nor
     * consults a saved custom path.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                File whatsAppDir = new File(PathConfig.externalWhatsAppDir);
                if (whatsAppDir.exists()) {
                    loadAll(PathConfig.externalWhatsAppDir);
                } else {
                    loadCategories();
                    showPathDialog(this);
                }
            } else if (PermissionUtils.isPermissionPermanentlyDenied(this)) {
                PermissionUtils.showPermissionDialog(this);
            } else {
                PermissionUtils.onPermissionDenied(this);
            }
        }
    }

    /**
     * onResume follows onCreate, so on a fresh start with permissions and an existing directory
     * both call loadFiles, and two size tasks are started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String languageToLoad = languagePrefs.getString("LANGUAGE_KEY", null);
        if (languageToLoad != null) {
            setLocale(languageToLoad);
        }
        if (fromExternalIntent) {
            AppConstants.notificationsEnabled = true;
            fromExternalIntent = false;
        }
        // The directory checks repeat onCreate's: a non-directory stops here, a missing directory
        // with no saved custom path falls back to empty rows, and every other case reloads the
        // sizes.
        if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            File dir = new File(PathConfig.externalWhatsAppDir);
            if (dir.exists()) {
                if (!dir.isDirectory()) {
                    return;
                }
            } else {
                pathConfig = new PathConfig(this);
                // A saved custom path falls through to loadFiles below.
                if (PathConfig.prefs.getString("WHATS_PATH_KEY", null) != null) {
                } else {
                    loadCategories();
                    return;
                }
            }
            loadFiles();
        }
    }

    /**
     * Stickers opens directly without the ad gate.
     */
    @Override
    public void onStickersClick() {
        if (hasStoragePermission()) {
            openCategory("Stickers");
        } else {
            requestPermission();
        }
    }

    /**
     * The same ad gate as onVideosClick. The label passed to openCategory in both branches is
     * "Voice".
     */
    @Override
    public void onVoiceClick() {
        Log.e("TAG", "Not loaded");
        if (hasStoragePermission()) {
            if (interstitialAd.b()) {
                interstitialAd.i();
            } else {
                openCategory("Voice");
            }
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void C() {
                    loadInterstitialAd();
                    AppConstants.notificationsEnabled = true;
                    openCategory("Voice");
                }

                @Override
                public void W() {
                    super.W();
                    AppConstants.notificationsEnabled = false;
                }
            });
        } else {
            requestPermission();
        }
    }

    /**
     * Audios opens directly without the ad gate.
     */
    @Override
    public void onAudiosClick() {
        Log.e("TAG", "Not loaded");
        if (hasStoragePermission()) {
            openCategory("Audios");
        } else {
            requestPermission();
        }
    }

    /**
     * The same ad gate as onVideosClick, for the Images label.
     */
    @Override
    public void onImagesClick() {
        Log.e("TAG", "Not loaded");
        if (hasStoragePermission()) {
            if (interstitialAd.b()) {
                interstitialAd.i();
            } else {
                openCategory("Images");
            }
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void C() {
                    loadInterstitialAd();
                    AppConstants.notificationsEnabled = true;
                    openCategory("Images");
                }

                @Override
                public void W() {
                    super.W();
                    AppConstants.notificationsEnabled = false;
                }
            });
        } else {
            requestPermission();
        }
    }

    /**
     * No ad gate here; the label passed to openCategory is "GIFs".
     */
    @Override
    public void onGifsClick() {
        Log.e("Tag", "NotLoaded");
        if (hasStoragePermission()) {
            openCategory("GIFs");
        } else {
            requestPermission();
        }
    }


    /**
     * Full-screen confirmation dialog. The view with id btnDeleteCancel only dismisses; the view
     * with id btnDelete dismisses, starts FileDeleteTask and shows the done dialog 300 ms later.
     */
    public void showDeleteDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 23) {
                dialog.getWindow().setStatusBarColor(this.getColor(R.color.newPrimary));
            } else {
                dialog.getWindow().setStatusBarColor(this.getResources().getColor(R.color.newPrimary));
            }
        }
        dialog.show();
        Button delBtn = dialog.findViewById(R.id.btnDeleteCancel);
        Button cancelBtn = dialog.findViewById(R.id.btnDelete);
        delBtn.setOnClickListener(view -> dialog.dismiss());
        cancelBtn.setOnClickListener(view -> {
            dialog.dismiss();
            startScan();
            handler = new Handler();
            handler.postDelayed(() -> showDoneDialog(), 300);
        });
    }


    /**
     * Kept as a field so the button listeners created inside showPermissionDialog can dismiss it.
     */
    AlertDialog permissionDialog;

    /**
     * Any exception while building or showing is printed and swallowed, so the user sees no prompt
     * at all in that case.
     */
    void showPermissionDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.permission_dialogue, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                if (view != null) {
                    try {
                        builder.setView(view);
                        permissionDialog = builder.create();
                        if (permissionDialog.getWindow() != null) {
                            permissionDialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
                        }
                        Button button = view.findViewById(R.id.btnAllowAccess);
                        ImageView allowImg = view.findViewById(R.id.accessExit);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // ALLOW_ACCESS is written and then read back, so the check below
                                // always passes after this click.
                                myPrefs.edit().putBoolean("ALLOW_ACCESS", true).apply();
                                permissionDialog.dismiss();
                                if (myPrefs.getBoolean("ALLOW_ACCESS", false)) {
                                    // The first allow makes the permission request directly, with
                                    // request code 1, and records that firstrun is over. Later
                                    // allows go through PermissionUtils when the permission is
                                    // reported as permanently denied.
                                    if (myPrefs.getBoolean("firstrun", true)) {
                                        androidx.core.app.ActivityCompat.requestPermissions(MainActivity.this, PermissionUtils.requiredPermissions, 1);
                                        myPrefs.edit().putBoolean("firstrun", false).apply();
                                    } else {
                                        if (PermissionUtils.isPermissionPermanentlyDenied(MainActivity.this)) {
                                            PermissionUtils.showPermissionDialog(MainActivity.this);
                                        } else {
                                            androidx.core.app.ActivityCompat.requestPermissions(MainActivity.this, PermissionUtils.requiredPermissions, 1);
                                        }
                                    }
                                }
                            }
                        });
                        allowImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The exit image records the refusal and does not request any
                                // permission.
                                myPrefs.edit().putBoolean("ALLOW_ACCESS", false).apply();
                                permissionDialog.dismiss();
                            }
                        });
                        permissionDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Composes an email through a chooser with the app name, URI-encoded, as the subject and an
     * empty body.
     */
    public void sendFeedbackEmail() {
        String subject = getString(R.string.app_name);
        String uriText = "mailto:feedback@cleaner.example" + "?&subject=" + Uri.encode(subject) + "&body=";
        Uri uri = Uri.parse(uriText);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        startActivity(Intent.createChooser(sendIntent, "Send email..."));
    }

    /**
     * Everything, including show(), sits inside the window null check, so without a window no
     * dialog appears. Traced: a rating of 4 sets the button to rate_us and a click opens the
     * store; a rating of 2 sets it to feedback and a click opens the email chooser.
     */
    public void showRateUsDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.rate_us_dialogue);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= 23) {
                    dialog.getWindow().setStatusBarColor(this.getColor(R.color.newPrimary));
                } else {
                    dialog.getWindow().setStatusBarColor(this.getResources().getColor(R.color.newPrimary));
                }
            }
            Button button = dialog.findViewById(R.id.btn_rate_us);
            ImageView imageView = dialog.findViewById(R.id.rate_us_exit);
            MaterialRatingBar ratingBar = dialog.findViewById(R.id.rateStars);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    if (v >= 3) {
                        button.setText(getString(R.string.rate_us));
                    } else if (v > 0) {
                        button.setText(getString(R.string.feedback));
                    } else if (v == 0) {
                        button.setText(getString(R.string.not_now));
                    }
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    rateUsPrefs.edit().putBoolean("RATE_US_KEY", true).apply();
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action is picked by comparing the button's current text with the string
                    // resources. A text that matches none of them returns without dismissing and
                    // without saving the rating state.
                    if (button.getText().equals(getString(R.string.rate_us))) {
                        dialog.dismiss();
                        AppConstants.notificationsEnabled = false;
                        fromExternalIntent = true;
                        openPlayStore();
                    } else if (button.getText().equals(getString(R.string.feedback))) {
                        dialog.dismiss();
                        AppConstants.notificationsEnabled = false;
                        fromExternalIntent = true;
                        sendFeedbackEmail();
                    } else if (button.getText().equals(getString(R.string.not_now))) {
                        dialog.dismiss();
                    } else {
                        return;
                    }
                    // Saving RATE_US_KEY as true stops the rating prompts in onCreate and
                    // onBackPressed; the exit image saves the same value.
                    rateUsPrefs.edit().putBoolean("RATE_US_KEY", true).apply();
                }
            });
        }
    }


    /**
     * Opens the privacy link string resource with ACTION_VIEW and no catch.
     */
    public void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.privacy_link)));
        startActivity(intent);
    }


    /**
     * The dialog is built and shown at once, and the policy text arrives later from a worker
     * thread. readLine strips line breaks, so lines are joined directly: "<p>A" and "B</p>" become
     * "<p>AB</p>", and layout depends on the HTML markup in the file.
     */
    public void showPrivacyDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View privacyDialed = inflater.inflate(R.layout.privacy_dialog, null);
        alertBuilder.setView(privacyDialed);
        TextView privacyText = privacyDialed.findViewById(R.id.privacyData);
        StringBuilder stringBuilder = new StringBuilder();
        Thread thread = new Thread(() -> {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("privacy.txt")));
                String temp;
                while ((temp = reader.readLine()) != null)
                    stringBuilder.append(temp);
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The text view may only be changed on the main thread, so the result is posted to the
            // main looper. This also happens after an IOException, with whatever was read so far.
            new Handler(getMainLooper()).post(() -> privacyText.setText(Html.fromHtml(stringBuilder.toString().trim())));
        });
        thread.start();
        AlertDialog alertDialog2 = null;
        try {
            alertDialog2 = alertBuilder.create();
            alertDialog2.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView btnDialog = privacyDialed.findViewById(R.id.privacyButton);
        // A dialog that was just built is not yet showing, so this normally takes the show branch.
        if (alertDialog2 != null && alertDialog2.isShowing()) {
            alertDialog2.dismiss();
        } else {
            alertDialog2.show();
        }
        AlertDialog finalAlertDialog = alertDialog2;
        btnDialog.setOnClickListener(view -> finalAlertDialog.dismiss());
    }

    /**
     * Used as the list's layout manager so that an index error during layout is caught instead of
     * crashing the activity.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        /**
         * The orientation and reverseLayout arguments are ignored; LinearLayoutManager(Context)
         * gives a vertical, non-reversed layout.
         */
        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context);
        }

        // swallows the index error RecyclerView can raise when the data changes during layout
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // The failed layout pass is only logged; the next layout pass tries again.
                Log.e("TAG", "meet a IOOBE in RecyclerView");
            }
        }
    }


}
