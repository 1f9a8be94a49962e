/*
 * Shows one media category in a tabbed ViewPager, choosing the title, category name and the two
 * directories handed to CategoryPagerAdapter from the required "category" intent extra, and lets
 * the user pick a sort order from a popup menu. Sort choices are kept per tab in "Menu_PrefsFile",
 * with "Menu_PrefsFile_Main" read as the fallback, and are forwarded to the fragment listeners
 * registered through the two setters. Tab 0 uses the *_CHECKED keys and the primary listener; tab
 * 1 uses the *_SENT keys and the secondary listener. Session sort choices and the static selection
 * flags are cleared whenever the screen is left or destroyed, and the saved language is reapplied
 * on every resume.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MenuCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

import app.media.adapter.MediaAdapter;
import app.callback.FileSortListener;
import app.callback.SelectionListener;
import app.cleaner.startup.PathConfig;

import java.util.Locale;

/**
 * Acts as click listener for the back and sort icons and as the popup menu's item listener, so
 * both callbacks route through this one instance.
 */
public class TabLayoutActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Supplies the received and sent directory paths for each category; built in onCreate before
     * the switch that reads it.
     */
    PathConfig pathConfig;

    TextView title;
    ImageView sort;
    ImageView back;
    ViewPager viewPager;
    /**
     * onMenuItemClick dereferences this without a null check, so the fragment for tab 0 must
     * register itself through setPrimarySortListener before a sort option is picked there.
     */
    public FileSortListener primarySortListener;
    /**
     * Same precondition as the primary listener, for tab 1; it is notified through onResult rather
     * than onTextChanged.
     */
    public SelectionListener secondarySortListener;
    Handler mHandler;
    /**
     * menuPreferences holds the sort choices of the current visit and is cleared on leaving,
     * preferences supplies fallback values when a key is absent there, and languagePreferences
     * holds the chosen language code under LANGUAGE_KEY.
     */
    SharedPreferences preferences, menuPreferences, languagePreferences ;


    /**
     * Both stay null until onCreate assigns them, so recordLastRun and enableNotification must not
     * run before that point.
     */
    private SharedPreferences appSharedPrefs = null;
    private SharedPreferences.Editor prefsEditor = null;

    /**
     * Stores the current epoch time in milliseconds under "lastRun"; commit writes synchronously
     * on the calling thread.
     */
    public void recordLastRun() {
        prefsEditor.putLong("lastRun", System.currentTimeMillis());
        prefsEditor.commit();
    }

    /**
     * Builds a Locale from a language code such as "en", sets it on the shared resource
     * configuration and pushes it with updateConfiguration; the onConfigurationChanged call here
     * only reaches the superclass implementation.
     */
    public void applyLanguage(String lan) {
        Locale locale = new Locale(lan);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, dm);
        onConfigurationChanged(configuration);
    }

    public void setPrimarySortListener(FileSortListener listener) {
        this.primarySortListener = listener;
    }

    public void setSecondarySortListener(SelectionListener listener) {
        this.secondarySortListener = listener;
    }

    /**
     * Does what recordLastRun does and also sets "enabled" to true in one synchronous commit;
     * onCreate calls it with a null view only when "lastRun" has never been stored.
     */
    public void enableNotification(View view) {
        prefsEditor.putLong("lastRun", System.currentTimeMillis());
        prefsEditor.putBoolean("enabled", true);
        prefsEditor.commit();
        Log.v("start", "Notifications enabled");

    }


    /**
     * Clears the static flags in MediaAdapter and TabState so the next opening starts outside
     * selection and sort mode, and empties menuPreferences so the next visit falls back to the
     * values in preferences.
     */
    @Override
    public void onBackPressed() {
        //resetting static list flags when leaving this activity
        MediaAdapter.videoToDelete = false;
        MediaAdapter.selectionFlag = false;
        TabState.sortEnabled = false;
        //clear sorting preferences on backpressed
        SharedPreferences.Editor editor = menuPreferences.edit();
        editor.clear();
        editor.apply();
        super.onBackPressed();
    }

    /**
     * Handles exactly two views: the back icon, which repeats the onBackPressed cleanup and then
     * calls finish, and the sort icon, which opens the sorting popup.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            //resetting static list flags when leaving this activity
            MediaAdapter.videoToDelete = false;
            MediaAdapter.selectionFlag = false;
            TabState.sortEnabled = false;
            //clear sorting preferences on back pressed
            SharedPreferences.Editor editor = menuPreferences.edit();
            editor.clear();
            editor.apply();
            finish();
        } else if (v.getId() == R.id.sort) {

            // Wrapping the activity in a ContextThemeWrapper applies the PopupMenu style to the
            // popup without changing the activity theme.
            Context wrapper = new ContextThemeWrapper(this, R.style.PopupMenu);
            PopupMenu popupMenu = new PopupMenu(wrapper, v);
            // set on Menu item click listener here
            popupMenu.setOnMenuItemClickListener(this);
            //inflating the menu file
            popupMenu.inflate(R.menu.sorting_menu_items);
            popupMenu.show();

            //retrieving sorting option from preference for received fragment
            final boolean isSizeAscChecked = menuPreferences.getBoolean("SIZE_ASC_CHECKED", preferences.getBoolean("SIZE_ASC_CHECKED", false));
            final boolean isSizeDscChecked = menuPreferences.getBoolean("SIZE_DSC_CHECKED", preferences.getBoolean("SIZE_DSC_CHECKED", false));
            final boolean isDateAscChecked = menuPreferences.getBoolean("DATE_ASC_CHECKED", preferences.getBoolean("DATE_ASC_CHECKED", true));
            final boolean isDateDscChecked = menuPreferences.getBoolean("DATE_DSC_CHECKED", preferences.getBoolean("DATE_DSC_CHECKED", false));

            //retrieving sorting option from preference for sent fragment
            final boolean isSizeAscSent = menuPreferences.getBoolean("SIZE_ASC_SENT", preferences.getBoolean("SIZE_ASC_SENT", false));
            final boolean isSizeDscSent = menuPreferences.getBoolean("SIZE_DSC_SENT", preferences.getBoolean("SIZE_DSC_SENT", false));
            final boolean isDateAscSent = menuPreferences.getBoolean("DATE_ASC_SENT", preferences.getBoolean("DATE_ASC_SENT", true));
            final boolean isDateDscSent = menuPreferences.getBoolean("DATE_DSC_SENT", preferences.getBoolean("DATE_DSC_SENT", false));

            // The page index decides which key set drives the check marks; any index other than 0
            // or 1 leaves every item unchecked.
            final int currentTab = viewPager.getCurrentItem();

            Menu menu = popupMenu.getMenu();
            MenuCompat.setGroupDividerEnabled(menu, true);

            //highlighting the selection
            if (currentTab == 0) {
                // Positions 0 to 3 are taken as size ascending, size descending, date ascending
                // and date descending, which relies on that item order in
                // R.menu.sorting_menu_items.
                if (isSizeAscChecked)
                    menu.getItem(0).setChecked(true);
                if (isSizeDscChecked)
                    menu.getItem(1).setChecked(true);
                if (isDateAscChecked)
                    menu.getItem(2).setChecked(true);
                if (isDateDscChecked)
                    menu.getItem(3).setChecked(true);
            } else if (currentTab == 1) {
                if (isSizeAscSent)
                    menu.getItem(0).setChecked(true);
                if (isSizeDscSent)
                    menu.getItem(1).setChecked(true);
                if (isDateAscSent)
                    menu.getItem(2).setChecked(true);
                if (isDateDscSent)
                    menu.getItem(3).setChecked(true);
            }


        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Assigned first because onResume, which runs after onCreate, reads the language from it.
        languagePreferences = getSharedPreferences("LANGUAGE_FILE_KEY", MODE_PRIVATE);
        setContentView(R.layout.tab);
        TabLayout tab = findViewById(R.id.tabs);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        sort = findViewById(R.id.sort);
        //creating an object of path config class
        pathConfig = new PathConfig(this);

        menuPreferences = getSharedPreferences("Menu_PrefsFile", Context.MODE_PRIVATE);
        preferences = getSharedPreferences("Menu_PrefsFile_Main", Context.MODE_PRIVATE);
        // receiving intent extras from previous screen
        Intent intent = getIntent();
        // The launching intent must carry a "category" extra; getStringExtra returns null when it
        // is absent and the equals call would then throw.
        final String category = intent.getStringExtra("category");
        if (category.equals("Stickers") || category.equals("Status") || category.equals("Voice")) {

            // Stickers, Status and Voice get a zero-height tab strip, hiding the tab titles while
            // the pager and its adapter stay in place.
            tab.getLayoutParams().height = 0;
        }

        //setting line color in selected tab indicator.
        tab.setSelectedTabIndicatorColor(getColor(R.color.prg_fg));
        //setting height of tab selected line indicator.
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 2 dp to pixels, truncating toward zero; density 3.0 gives 6 px and density 1.5
        // gives 3 px.
        int height = (int) (2 * scale);
        tab.setSelectedTabIndicatorHeight(height);

        //setting  tab text color
        tab.setTabTextColors(Color.parseColor("#727272"), Color.parseColor("#ffffff"));
        tab.requestLayout();
        viewPager = findViewById(R.id.viewpager);
        appSharedPrefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();

        back.setOnClickListener(this);
        sort.setOnClickListener(this);
        // A missing "lastRun" key marks the first launch, the only case in which "enabled" is
        // written here; on later launches only the timestamp is refreshed.
        if (!appSharedPrefs.contains("lastRun")) {
            enableNotification(null);
        } else {
            recordLastRun();
        }

        //List of categories type
        final String IMAGES = "Images";
        final String DOCUMENTS = "Documents";
        final String VIDEOS = "Videos";
        final String STICKERS = "Stickers";
        final String AUDIOS = "Audios";
        final String GIFS = "GIFs";
        final String VOICE = "Voice";
        final String STATUS = "Status";

        CategoryPagerAdapter adapter;

        // Each case sets the title and passes the category name with its received and sent
        // directories; Stickers and Status pass the same directory for both, and any unrecognised
        // category falls back to the Images setup. A ViewPager treats an offscreen limit below 1
        // as 1, so the neighbouring page is still retained after the adapter is attached.
        switch (category) {
            case IMAGES:
                //setting the appropriate title on the basis of category type
                title.setText(getString(R.string.images));
                adapter = new CategoryPagerAdapter(getSupportFragmentManager(), IMAGES, pathConfig.imagesDir,
                        pathConfig.imagesSentDir, this);
                break;

            case DOCUMENTS:
                title.setText(getString(R.string.documents));
                adapter = new CategoryPagerAdapter(getSupportFragmentManager(), DOCUMENTS, pathConfig.documentsDir,
                        pathConfig.documentsSentDir, this);
                break;

            case VIDEOS:
                title.setText(getString(R.string.videos));
                adapter = new CategoryPagerAdapter(getSupportFragmentManager(), VIDEOS, pathConfig.videoDir,
                        pathConfig.videoSentDir, this);
                break;

            case AUDIOS:
                title.setText(getString(R.string.audio));
                adapter = new CategoryPagerAdapter(getSupportFragmentManager(), AUDIOS, pathConfig.audioDir,
                        pathConfig.audioSentDir, this);
                break;
            case GIFS:
                title.setText(getString(R.string.gifs));
                adapter = new CategoryPagerAdapter(getSupportFragmentManager(), GIFS, pathConfig.gifsDir,
                        pathConfig.gifsSentDir, this);
                break;
            case VOICE:
                title.setText(getString(R.string.voice));
                adapter = new CategoryPagerAdapter(getSupportFragmentManager(), VOICE, pathConfig.voiceNotesDir,
                        pathConfig.voiceNotesSentDir, this);
                break;
            case STICKERS:
                title.setText(getString(R.string.sticker));
                adapter = new CategoryPagerAdapter(getSupportFragmentManager(), STICKERS, pathConfig.stickersDir,
                        pathConfig.stickersDir, this);
                break;
            case STATUS:
                title.setText(getString(R.string.status));
                adapter = new CategoryPagerAdapter(getSupportFragmentManager(), STATUS, pathConfig.statusesDir,
                        pathConfig.statusesDir, this);
                break;
            default:
                title.setText(getString(R.string.images));
                adapter = new CategoryPagerAdapter(getSupportFragmentManager(), IMAGES, pathConfig.imagesDir,
                        pathConfig.imagesSentDir, this);
        }

        //setting up the view pager adapter
        viewPager.setAdapter(adapter);
        //setting offscreen page limit
        viewPager.setOffscreenPageLimit(0);
        // setting up the view pager
        tab.setupWithViewPager(viewPager);
    }

    /**
     * Also clears menuPreferences, so stored sort choices do not outlive this instance, including
     * when it is destroyed and recreated after a configuration change.
     */
    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        SharedPreferences.Editor editor = menuPreferences.edit();
        editor.clear();
        editor.apply();
        super.onDestroy();
    }

    //perform sorting operation on the basis of menu item click and current tab position
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Each case writes the chosen direction as true and the opposite direction of the same
        // measure as false under the current tab's key suffix, then sends a code such as
        // "size_asc" to that tab's listener. A size choice leaves the DATE_ keys untouched, so a
        // size key and a date key can both be true at once.
        final int currentTab = viewPager.getCurrentItem();
        SharedPreferences.Editor editor = menuPreferences.edit();
        switch (item.getItemId()) {

            //size ascending menu item click
            case R.id.sortSizeAcn:
                if (currentTab == 0) {
                    // An item already checked only raises a toast; no keys are written and no
                    // listener is called, though the empty editor is still applied below.
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        editor.putBoolean("SIZE_ASC_CHECKED", true);
                        editor.putBoolean("SIZE_DSC_CHECKED", false);
                        primarySortListener.onTextChanged("size_asc");
                    } else Toast.makeText(this, R.string.already_checked, Toast.LENGTH_LONG).show();
                } else if (currentTab == 1) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        editor.putBoolean("SIZE_ASC_SENT", true);
                        editor.putBoolean("SIZE_DSC_SENT", false);
                        secondarySortListener.onResult("size_asc");
                    } else Toast.makeText(this, R.string.already_checked, Toast.LENGTH_LONG).show();
                }


                break;

            //size descending menu item click
            case R.id.sortSizeDcn:
                if (currentTab == 0) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        editor.putBoolean("SIZE_ASC_CHECKED", false);
                        editor.putBoolean("SIZE_DSC_CHECKED", true);
                        primarySortListener.onTextChanged("size_dsc");
                    } else Toast.makeText(this, R.string.already_checked, Toast.LENGTH_LONG).show();
                } else if (currentTab == 1) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        editor.putBoolean("SIZE_ASC_SENT", false);
                        editor.putBoolean("SIZE_DSC_SENT", true);
                        secondarySortListener.onResult("size_dsc");
                    } else Toast.makeText(this, R.string.already_checked, Toast.LENGTH_LONG).show();
                }
                break;

            //date ascending menu item click
            case R.id.sortDateAsc:
                if (currentTab == 0) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        editor.putBoolean("DATE_ASC_CHECKED", true);
                        editor.putBoolean("DATE_DSC_CHECKED", false);
                        primarySortListener.onTextChanged("date_asc");
                    } else Toast.makeText(this, R.string.already_checked, Toast.LENGTH_LONG).show();
                } else if (currentTab == 1) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        editor.putBoolean("DATE_ASC_SENT", true);
                        editor.putBoolean("DATE_DSC_SENT", false);
                        secondarySortListener.onResult("date_asc");
                    } else Toast.makeText(this, R.string.already_checked, Toast.LENGTH_LONG).show();
                }

                break;

            //date descending menu item click
            case R.id.sortDateDcn:
                if (currentTab == 0) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        editor.putBoolean("DATE_ASC_CHECKED", false);
                        editor.putBoolean("DATE_DSC_CHECKED", true);
                        primarySortListener.onTextChanged("date_dsc");
                    } else Toast.makeText(this, R.string.already_checked, Toast.LENGTH_LONG).show();
                } else if (currentTab == 1) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        editor.putBoolean("DATE_ASC_SENT", false);
                        editor.putBoolean("DATE_DSC_SENT", true);
                        secondarySortListener.onResult("date_dsc");
                    } else Toast.makeText(this, R.string.already_checked, Toast.LENGTH_LONG).show();
                }

                break;

        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next popup opened from the sort icon already sees the new choice.
        editor.apply();
        return false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every resume, defaulting to "en" when no language has been saved, so a language
        // chosen on another screen takes effect when this one returns to the foreground.
        String currentLanguageName = languagePreferences.getString("LANGUAGE_KEY","en");
        applyLanguage(currentLanguageName);
    }
}
