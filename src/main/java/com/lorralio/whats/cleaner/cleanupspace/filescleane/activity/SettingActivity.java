/*
 * Runs the settings screen. Clicks on each row go through one onClick switch, which opens a dialog
 * for sorting, language, smart deletion, restore or folder choice, or toggles the notification
 * alarm. Choices are saved in two SharedPreferences files: "Menu_PrefsFile_Main" for sort and
 * notification flags and "LANGUAGE_FILE_KEY" for the language code. The WhatsApp folder path lives
 * in the shared PathConfig.prefs. refresh_Launch redraws every dynamic label from those stores; it
 * runs at the end of onCreate and again from onConfigurationChanged. setLocale calls
 * onConfigurationChanged directly, so a language change relabels the views in place without
 * recreating the activity.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.broadcast.NotificationBroadcast;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity.SmartDeleteActivity;

import org.greenrobot.eventbus.EventBus;

import app.fetch.global.KotlinGlobalFetcher;
import app.cleaner.startup.AppConstants;
import app.cleaner.startup.AutoStartHelper;
import app.cleaner.startup.FileOpener;
import app.cleaner.startup.NotificationAlarm;
import app.cleaner.startup.PathConfig;
import d.a.a.j;

import java.util.Locale;

/**
 * Implements View.OnClickListener itself, so every clickable row registered in onCreate is routed
 * through the single onClick switch keyed on the view id.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    TextView autoStartDescText;
    TextView autoStartText;
    TextView sizeSortText;
    TextView dateSortText;
    TextView location;
    TextView languageText;
    TextView restoreText;
    TextView title;
    TextView deleteText;
    TextView notificationText;
    TextView folderHeading;
    TextView sortHeading;
    TextView smartDeleteHeading;
    TextView languageHeading;
    TextView restoreHeading;
    TextView notifyHeading;
    LinearLayout dateLayout;
    LinearLayout notificationLayout;
    LinearLayout languageLayout;
    LinearLayout deleteLayout;
    LinearLayout smartDeleteLayout;
    LinearLayout locationLayout;
    LinearLayout autoStartLayout;
    /**
     * Store for the sort flags and NOTIFICATION_KEY; the restore action clears this whole file.
     */
    SharedPreferences prefs;
    /**
     * Holds only LANGUAGE_KEY, in a separate file, so clearing prefs on restore does not drop the
     * language; restore rewrites it to "en" by hand.
     */
    public SharedPreferences languagePrefs;
    /**
     * Keeps the last folder-selection prompt built by showWPFolderSelection_dialog; each call
     * replaces it.
     */
    AlertDialog folderDialog;
    View autoStartLine;
    /**
     * Created once in onCreate and shared by the switch, the notification row and the restore
     * action to schedule or cancel the alarm.
     */
    NotificationAlarm notificationHelper;
    ImageView back;
    Switch notifySwitch;

    private void showWPFolders_permission() {
        // The chooser and its listener are built fresh on each call, so every tap on the folder
        // row gets a new instance.
        j chooser = createFolderChooser();
        chooser.k();
        chooser.i(new j.h() {
            @Override
            public void a(String s) {
                Log.e("SELECTED_PATH", s);
                Toast toast;
                // Only a folder named "WhatsApp" is accepted
                if (s.substring(s.lastIndexOf("/")).equals("/WhatsApp")) {
                    SettingActivity.this.location.setText(s);
                    // Clearing IS_IN_GENERAL_PATH while storing WHATS_PATH_KEY makes the
                    // smart-delete check pass through its stored-path branch rather than its
                    // default-path branch.
                    PathConfig.prefs.edit().putBoolean("IS_IN_GENERAL_PATH", false).apply();
                    PathConfig.prefs.edit().putString("WHATS_PATH_KEY", s).apply();
                    // The fetcher is pointed at the Media subfolder of the chosen folder and
                    // restarted so it rescans from the new location.
                    KotlinGlobalFetcher.Companion.setWhatsPath(s + "/Media");
                    KotlinGlobalFetcher.Companion.startFetcher(SettingActivity.this);
                    toast = Toast.makeText(SettingActivity.this, s, Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(SettingActivity.this, R.string.toast_select_whatsapp_folder, Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    /**
     * Shows a confirm dialog for resetting settings. Both try blocks only print failures, so an
     * inflate or show error leaves the screen unchanged and shows no dialog.
     */
    void showRestoreDialogue_m() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View inflate = inflater.inflate(R.layout.setting_restore_dialogue, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so back or an outside tap cannot close it; only the yes, no and
                // exit views dismiss it.
                builder.setCancelable(false);
                if (inflate != null) {
                    try {
                        builder.setView(inflate);
                        final AlertDialog restoreDialog = builder.create();
                        if (restoreDialog.getWindow() != null) {
                            // A transparent window background lets the inflated layout's own shape
                            // show instead of the default dialog frame.
                            restoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        Button button = inflate.findViewById(R.id.btn_yes);
                        Button button2 = inflate.findViewById(R.id.btn_no);
                        ImageView imageView = inflate.findViewById(R.id.accessExit);
                        View.OnClickListener restoreListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(SettingActivity.this, R.string.setting_restored, Toast.LENGTH_SHORT).show();
                                // After the clear, the sort keys fall back to their read defaults:
                                // DATE_ASC true and both size flags false. That is why the size
                                // label is hidden and the date label is set to ascending here,
                                // matching what refresh_Launch would show.
                                SettingActivity.this.prefs.edit().clear().apply();
                                SettingActivity.this.sizeSortText.setVisibility(View.GONE);
                                SettingActivity.this.dateSortText.setText(getString(R.string.sort_date_asc));
                                SettingActivity.this.languagePrefs.edit().putString("LANGUAGE_KEY", "en").apply();
                                // setLocale also runs onConfigurationChanged and thus
                                // refresh_Launch, which reads the "en" just written. The language
                                // is therefore written before this call.
                                SettingActivity.this.setLocale("en");
                                SettingActivity.this.languageText.setText(getString(R.string.english));
                                SettingActivity.this.notifySwitch.setChecked(false);
                                // The alarm is cancelled and NOTIFICATION_KEY is explicitly
                                // written false after the clear, so the stored flag, switch and
                                // alarm agree.
                                SettingActivity.this.notificationHelper.cancelAlarm();
                                SettingActivity.this.prefs.edit().putBoolean("NOTIFICATION_KEY", false).apply();
                                restoreDialog.dismiss();
                            }
                        };
                        button.setOnClickListener(restoreListener);
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                restoreDialog.dismiss();
                            }
                        });
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                restoreDialog.dismiss();
                            }
                        });
                        restoreDialog.show();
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
     * Builds a j object through the j.d_2 builder, using a j.i theme whose color array comes from
     * theme.a(). Selected entries of that array are overwritten with app colors before it is
     * handed back through theme.c.
     */
    public j createFolderChooser() {
        j.i theme = new j.i(getApplicationContext());
        int[] scheme = theme.a();
        // Context.getColor(int) needs API 23; older devices use the Resources.getColor(int)
        // overload, and both branches write the same colors at the same indexes.
        if (Build.VERSION.SDK_INT >= 23) {
            scheme[2] = getColor(R.color.white);
            scheme[7] = getColor(R.color.white);
            scheme[0] = getColor(R.color.newPrimary);
            scheme[14] = getColor(R.color.newPrimary);
            scheme[6] = getColor(R.color.newPrimary);
            scheme[5] = getColor(R.color.newPrimary);
            scheme[11] = getColor(R.color.newPrimary);
            scheme[9] = getColor(R.color.black);
        } else {
            scheme[2] = getResources().getColor(R.color.white);
            scheme[7] = getResources().getColor(R.color.white);
            scheme[0] = getResources().getColor(R.color.newPrimary);
            scheme[14] = getResources().getColor(R.color.newPrimary);
            scheme[6] = getResources().getColor(R.color.newPrimary);
            scheme[5] = getResources().getColor(R.color.newPrimary);
            scheme[11] = getResources().getColor(R.color.newPrimary);
            scheme[9] = getResources().getColor(R.color.black);
        }
        theme.c(scheme);
        j.d_2 chooserBuilder = new j.d_2();
        chooserBuilder.e(this);
        chooserBuilder.f(getFragmentManager());
        chooserBuilder.a(true);
        chooserBuilder.d("dir");
        chooserBuilder.g(true);
        chooserBuilder.c(theme);
        return chooserBuilder.b();
    }

    /**
     * Opens the language picker with the saved language pre-checked. A new choice is persisted,
     * shown in the label and applied at once through setLocale; each new check closes the dialog.
     */
    public void showLanguageDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.language_option_dialogue);
        // The transparent background lets the layout draw its own frame. Status-bar coloring needs
        // API 21, and getColor needs API 23, hence the nested version checks.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 23) {
                dialog.getWindow().setStatusBarColor(getColor(R.color.newPrimary));
            } else {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.newPrimary));
            }
        }
        RadioGroup radioGroup = dialog.findViewById(R.id.language_group);
        RadioButton radioButton = dialog.findViewById(R.id.radio_english);
        RadioButton radioButton2 = dialog.findViewById(R.id.radio_urdu);
        RadioButton radioButton3 = dialog.findViewById(R.id.radio_french);
        RadioButton radioButton4 = dialog.findViewById(R.id.radio_turkish);
        RadioButton radioButton5 = dialog.findViewById(R.id.radio_arabic);
        RadioButton radioButton6 = dialog.findViewById(R.id.radio_hindi);
        // Falls back to "en" when no language was ever saved, so a fresh install pre-checks
        // English.
        String string = this.languagePrefs.getString("LANGUAGE_KEY", "en");
        int selected = -1;
        // Switch on String.hashCode, then equals to rule out collisions. For example,
        // "en".hashCode() is 101*31+110 = 3241, and "ar" gives 97*31+114 = 3121. The result is an
        // index from 0 to 5, or -1 for any other code.
        switch (string.hashCode()) {
            case 3121:
                if (string.equals("ar")) {
                    selected = 1;
                }
                break;
            case 3241:
                if (string.equals("en")) {
                    selected = 0;
                }
                break;
            case 3276:
                if (string.equals("fr")) {
                    selected = 2;
                }
                break;
            case 3329:
                if (string.equals("hi")) {
                    selected = 3;
                }
                break;
            case 3710:
                if (string.equals("tr")) {
                    selected = 4;
                }
                break;
            case 3741:
                if (string.equals("ur")) {
                    selected = 5;
                }
                break;
            default:
                break;
        }
        // Maps the index to its radio button; -1 (an unknown or unsupported code) falls to the
        // default and checks English.
        switch (selected) {
            case 0:
                radioButton.setChecked(true);
                break;
            case 1:
                radioButton5.setChecked(true);
                break;
            case 2:
                radioButton3.setChecked(true);
                break;
            case 3:
                radioButton6.setChecked(true);
                break;
            case 4:
                radioButton4.setChecked(true);
                break;
            case 5:
                radioButton2.setChecked(true);
                break;
            default:
                radioButton.setChecked(true);
                break;
        }
        // Set after the initial setChecked calls, so pre-checking the saved language does not fire
        // this listener or rewrite the preference.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int nameRes;
                switch (checkedId) {
                    case R.id.radio_arabic:
                        SettingActivity.this.languagePrefs.edit().putString("LANGUAGE_KEY", "ar").apply();
                        nameRes = R.string.arabic;
                        break;
                    case R.id.radio_english:
                        SettingActivity.this.languagePrefs.edit().putString("LANGUAGE_KEY", "en").apply();
                        nameRes = R.string.english;
                        break;
                    case R.id.radio_french:
                        SettingActivity.this.languagePrefs.edit().putString("LANGUAGE_KEY", "fr").apply();
                        nameRes = R.string.french;
                        break;
                    case R.id.radio_hindi:
                        SettingActivity.this.languagePrefs.edit().putString("LANGUAGE_KEY", "hi").apply();
                        nameRes = R.string.hindi;
                        break;
                    case R.id.radio_turkish:
                        SettingActivity.this.languagePrefs.edit().putString("LANGUAGE_KEY", "tr").apply();
                        nameRes = R.string.turkish;
                        break;
                    case R.id.radio_urdu:
                        SettingActivity.this.languagePrefs.edit().putString("LANGUAGE_KEY", "ur").apply();
                        nameRes = R.string.urdu;
                        break;
                    default:
                        dialog.dismiss();
                        return;
                }
                // The label is set from the chosen string resource before the locale switch;
                // onConfigurationChanged then runs refresh_Launch, which sets it again in the new
                // language.
                SettingActivity.this.languageText.setText(getString(nameRes));
                SettingActivity.this.setLocale(SettingActivity.this.languagePrefs.getString("LANGUAGE_KEY", "er"));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the smart-deletion picker. The chosen option is carried to SmartDeleteActivity as the
     * SELECTED_SMART extra on one Intent that the delete button later starts.
     */
    public void applicationDeleteOnclickButton() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.smart_del_dialogue);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 23) {
                dialog.getWindow().setStatusBarColor(getColor(R.color.newPrimary));
            } else {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.newPrimary));
            }
        }
        RadioGroup radioGroup = dialog.findViewById(R.id.smart_del_group);
        RadioButton radioButton = dialog.findViewById(R.id.radio_week);
        RadioButton radioButton2 = dialog.findViewById(R.id.radio_month);
        RadioButton radioButton3 = dialog.findViewById(R.id.radio_year);
        RadioButton radioButton4 = dialog.findViewById(R.id.radio_last_week);
        RadioButton radioButton5 = dialog.findViewById(R.id.radio_last_month);
        RadioButton radioButton6 = dialog.findViewById(R.id.radio_last_year);
        RadioButton radioButton7 = dialog.findViewById(R.id.radio_less_5);
        RadioButton radioButton8 = dialog.findViewById(R.id.radio_less_10);
        RadioButton radioButton9 = dialog.findViewById(R.id.radio_less_20);
        RadioButton radioButton10 = dialog.findViewById(R.id.radio_greater_20);
        radioButton.setText(R.string.older_then_week);
        radioButton2.setText(R.string.older_then_month);
        radioButton3.setText(R.string.older_then_year);
        radioButton4.setText(R.string.last_week);
        radioButton5.setText(R.string.last_month);
        radioButton6.setText(R.string.last_year);
        radioButton7.setText(R.string.greater_then_10_mb);
        radioButton8.setText(R.string.less_then_10_mb);
        Button button = dialog.findViewById(R.id.btnDelete);
        Button button2 = dialog.findViewById(R.id.btnCancel);
        // One Intent is captured by both listeners: the radio listener keeps overwriting its
        // extra, and the delete button launches whatever value is current at tap time.
        final Intent intent = new Intent(this, SmartDeleteActivity.class);
        // Checking the week option before the listener is attached means no change event fires, so
        // the matching SHOW_WEEKLY extra is written by hand on the next line.
        radioButton.setChecked(true);
        intent.putExtra("SELECTED_SMART", "SHOW_WEEKLY");
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                String smartType;
                // A checked id with no case here returns early, leaving the extra at the previous
                // selection.
                switch (checkedId) {
                    case R.id.radio_last_month:
                        smartType = "SHOW_LAST_MONTHLY";
                        break;
                    case R.id.radio_last_week:
                        smartType = "SHOW_LAST_WEEKLY";
                        break;
                    case R.id.radio_last_year:
                        smartType = "SHOW_LAST_YEARLY";
                        break;

                    case R.id.radio_less_10:
                        smartType = "TYPE_LESS_10";
                        break;

                    case R.id.radio_less_5:
                        smartType = "TYPE_LESS_5";
                        break;

                    case R.id.radio_month:
                        smartType = "SHOW_MONTHLY";
                        break;
                    case R.id.radio_week:
                        smartType = "SHOW_WEEKLY";
                        break;
                    case R.id.radio_year:
                        smartType = "SHOW_YEARLY";
                        break;
                    default:
                        return;
                }
                intent.putExtra("SELECTED_SMART", smartType);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Proceeds when the default path is still in use (IS_IN_GENERAL_PATH, true when
                // absent) or when a custom WhatsApp path has been stored; otherwise the user is
                // sent to pick a folder first.
                if (PathConfig.prefs.getBoolean("IS_IN_GENERAL_PATH", true) || PathConfig.prefs.getString("WHATS_PATH_KEY", null) != null) {
                    if (!FileOpener.hasMissingLists()) {
                        // A sticky post is kept by EventBus after delivery, so SmartDeleteActivity
                        // can still receive the filter config when it subscribes after starting.
                        EventBus.getDefault().postSticky(FileOpener.buildFilterConfig());
                        SettingActivity.this.startActivity(intent);
                    } else {
                        Toast.makeText(SettingActivity.this.getApplicationContext(), SettingActivity.this.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                    return;
                }
                // The picker is closed whichever branch runs; only this branch first asks the user
                // to select a folder.
                SettingActivity.this.showWPFolderSelection_dialog();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the sort dialog with one size group and one date group. Each choice is stored as a
     * matching CHECKED and SENT flag pair, and the summary labels on the main screen are updated.
     */
    public void showSortingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.sorting_option_dialogue);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 23) {
                dialog.getWindow().setStatusBarColor(getColor(R.color.newPrimary));
            } else {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.newPrimary));
            }
        }
        RadioGroup radioGroup = dialog.findViewById(R.id.size_group);
        RadioGroup radioGroup2 = dialog.findViewById(R.id.date_group);
        RadioButton radioButton = dialog.findViewById(R.id.radio_size_small);
        RadioButton radioButton2 = dialog.findViewById(R.id.radio_size_large);
        RadioButton radioButton3 = dialog.findViewById(R.id.radio_date_new);
        RadioButton radioButton4 = dialog.findViewById(R.id.radio_date_old);
        // Defaults match refresh_Launch: date ascending is on when nothing is stored, and neither
        // size option is on. A fresh install therefore pre-checks only the newest-date button.
        boolean sizeAscChecked = this.prefs.getBoolean("SIZE_ASC_CHECKED", false);
        boolean sizeDscChecked = this.prefs.getBoolean("SIZE_DSC_CHECKED", false);
        boolean dateAscChecked = this.prefs.getBoolean("DATE_ASC_CHECKED", true);
        boolean dateDscChecked = this.prefs.getBoolean("DATE_DSC_CHECKED", false);
        boolean sizeAscSent = this.prefs.getBoolean("SIZE_ASC_SENT", false);
        boolean sizeDscSent = this.prefs.getBoolean("SIZE_DSC_SENT", false);
        boolean dateAscSent = this.prefs.getBoolean("DATE_ASC_SENT", true);
        boolean dateDscSent = this.prefs.getBoolean("DATE_DSC_SENT", false);
        // A button is pre-checked only when both its CHECKED and SENT flags are true. If neither
        // pair qualifies, that group opens with nothing checked.
        if (dateAscChecked && dateAscSent) {
            radioButton3.setChecked(true);
        } else if (dateDscChecked && dateDscSent) {
            radioButton4.setChecked(true);
        }
        if (sizeAscChecked && sizeAscSent) {
            radioButton.setChecked(true);
        } else if (sizeDscChecked && sizeDscSent) {
            radioButton2.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int nameRes;
                switch (checkedId) {
                    case R.id.radio_size_large:
                        // Each flag is written through its own edit and apply, and the opposite
                        // direction's pair is set false. This keeps at most one size direction
                        // stored as active.
                        SettingActivity.this.prefs.edit().putBoolean("SIZE_DSC_CHECKED", true).apply();
                        SettingActivity.this.prefs.edit().putBoolean("SIZE_DSC_SENT", true).apply();
                        SettingActivity.this.prefs.edit().putBoolean("SIZE_ASC_CHECKED", false).apply();
                        SettingActivity.this.prefs.edit().putBoolean("SIZE_ASC_SENT", false).apply();
                        SettingActivity.this.sizeSortText.setVisibility(View.VISIBLE);
                        nameRes = R.string.sort_size_dcn;
                        break;
                    case R.id.radio_size_small:
                        SettingActivity.this.prefs.edit().putBoolean("SIZE_DSC_CHECKED", false).apply();
                        SettingActivity.this.prefs.edit().putBoolean("SIZE_DSC_SENT", false).apply();
                        SettingActivity.this.prefs.edit().putBoolean("SIZE_ASC_CHECKED", true).apply();
                        SettingActivity.this.prefs.edit().putBoolean("SIZE_ASC_SENT", true).apply();
                        SettingActivity.this.sizeSortText.setVisibility(View.VISIBLE);
                        nameRes = R.string.sort_size_acn;
                        break;
                    default:
                        return;
                }
                // The trailing " / " is there because this label is shown in front of the date
                // label, for example "size text / date text".
                SettingActivity.this.sizeSortText.setText(getString(nameRes) + " / ");
            }
        });
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int nameRes;
                switch (checkedId) {
                    // Same paired-flag scheme as the size group. The date label has no hidden
                    // state; it always shows one of the two directions.
                    case R.id.radio_date_new:
                        SettingActivity.this.prefs.edit().putBoolean("DATE_DSC_CHECKED", false).apply();
                        SettingActivity.this.prefs.edit().putBoolean("DATE_DSC_SENT", false).apply();
                        SettingActivity.this.prefs.edit().putBoolean("DATE_ASC_CHECKED", true).apply();
                        SettingActivity.this.prefs.edit().putBoolean("DATE_ASC_SENT", true).apply();
                        nameRes = R.string.sort_date_asc;
                        break;
                    case R.id.radio_date_old:
                        SettingActivity.this.prefs.edit().putBoolean("DATE_DSC_CHECKED", true).apply();
                        SettingActivity.this.prefs.edit().putBoolean("DATE_DSC_SENT", true).apply();
                        SettingActivity.this.prefs.edit().putBoolean("DATE_ASC_CHECKED", false).apply();
                        SettingActivity.this.prefs.edit().putBoolean("DATE_ASC_SENT", false).apply();
                        nameRes = R.string.sort_date_dcn;
                        break;
                    default:
                        return;
                }
                SettingActivity.this.dateSortText.setText(getString(nameRes));
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Views are bound before any listener or refresh_Launch call, since those read and write
        // these fields directly.
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        this.dateLayout = findViewById(R.id.layout_sorting);
        this.deleteLayout = findViewById(R.id.layout_restore);
        this.notificationLayout = findViewById(R.id.layout_notification);
        this.languageLayout = findViewById(R.id.layout_language);
        this.locationLayout = findViewById(R.id.layout_folder);
        this.smartDeleteLayout = findViewById(R.id.layout_smart_del);
        this.back = findViewById(R.id.back);
        this.sizeSortText = findViewById(R.id.txt_size_sort);
        this.dateSortText = findViewById(R.id.txt_date_sort);
        this.location = findViewById(R.id.txt_folder);
        this.languageText = findViewById(R.id.txt_language);
        this.restoreText = findViewById(R.id.txt_restore);
        this.notificationText = findViewById(R.id.txt_notify);
        this.title = findViewById(R.id.title);
        this.deleteText = findViewById(R.id.txt_smart_del);
        this.notifySwitch = findViewById(R.id.notifySwitch);
        this.languageHeading = findViewById(R.id.language_heading);
        this.smartDeleteHeading = findViewById(R.id.smart_del_heading);
        this.notifyHeading = findViewById(R.id.notify_heading);
        this.restoreHeading = findViewById(R.id.restore_heading);
        this.sortHeading = findViewById(R.id.sort_heading);
        this.folderHeading = findViewById(R.id.folder_heading);
        this.autoStartLayout = findViewById(R.id.layout_notify_issue);
        this.autoStartLine = findViewById(R.id.notify_line);
        this.autoStartDescText = findViewById(R.id.txt_notify_issue);
        this.autoStartText = findViewById(R.id.notify_issue_heading);
        new NotificationBroadcast();
        // Both preference files must be opened before refresh_Launch and the dialogs run, as they
        // read these fields without null checks.
        this.prefs = getSharedPreferences("Menu_PrefsFile_Main", MODE_PRIVATE);
        this.languagePrefs = getSharedPreferences("LANGUAGE_FILE_KEY", MODE_PRIVATE);
        this.dateLayout.setOnClickListener(this);
        this.notificationLayout.setOnClickListener(this);
        this.languageLayout.setOnClickListener(this);
        this.deleteLayout.setOnClickListener(this);
        this.locationLayout.setOnClickListener(this);
        this.smartDeleteLayout.setOnClickListener(this);
        this.back.setOnClickListener(this);
        this.autoStartLayout.setOnClickListener(this);
        this.notificationHelper = new NotificationAlarm(this);
        // The switch gets its own click handling alongside the notification row, so both the row
        // and the switch can change the alarm.
        this.notifySwitch.setOnClickListener(this);
        // An incoming SELECT_WHATS_PATH extra opens the folder chooser at once, before the labels
        // are first filled.
        if (getIntent().getBooleanExtra("SELECT_WHATS_PATH", false)) {
            showWPFolders_permission();
        }
        refresh_Launch();
    }

    @Override
    protected void onPause() {
        // When AutoStartHelper.settingsOpened is set, notifications are turned off while this
        // screen is in the background.
        if (AutoStartHelper.settingsOpened) {
            AppConstants.notificationsEnabled = false;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return with the flag set, notifications are turned back on and the flag is reset, so
        // this pairing happens only once per time it is raised.
        if (AutoStartHelper.settingsOpened) {
            AppConstants.notificationsEnabled = true;
            AutoStartHelper.settingsOpened = false;
        }
    }

    /**
     * Redraws the dynamic labels, the switch state and the auto-start row from stored values. It
     * also opens the smart-delete dialog when started from home. Each block has its own try, so a
     * failure in one still lets the later ones run.
     */
    public void refresh_Launch() {
        boolean sizeAscChecked = this.prefs.getBoolean("SIZE_ASC_CHECKED", false);
        boolean sizeDscChecked = this.prefs.getBoolean("SIZE_DSC_CHECKED", false);
        boolean dateAscChecked = this.prefs.getBoolean("DATE_ASC_CHECKED", true);
        boolean dateDscChecked = this.prefs.getBoolean("DATE_DSC_CHECKED", false);
        boolean sizeAscSent = this.prefs.getBoolean("SIZE_ASC_SENT", false);
        boolean sizeDscSent = this.prefs.getBoolean("SIZE_DSC_SENT", false);
        boolean dateAscSent = this.prefs.getBoolean("DATE_ASC_SENT", true);
        boolean dateDscSent = this.prefs.getBoolean("DATE_DSC_SENT", false);
        try {
            if (sizeAscChecked && sizeAscSent) {
                this.sizeSortText.setVisibility(View.VISIBLE);
                this.sizeSortText.setText(getString(R.string.sort_size_acn) + " / ");
            } else if (sizeDscChecked && sizeDscSent) {
                this.sizeSortText.setVisibility(View.VISIBLE);
                this.sizeSortText.setText(getString(R.string.sort_size_dcn) + " / ");
            } else {
                this.sizeSortText.setVisibility(View.GONE);
            }
            if (dateAscChecked && dateAscSent) {
                this.dateSortText.setText(getString(R.string.sort_date_asc));
            } else if (dateDscChecked && dateDscSent) {
                this.dateSortText.setText(getString(R.string.sort_date_dcn));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // PathConfig.prefs is a static field that may not be set yet; in that case the folder
            // label is left untouched.
            if (PathConfig.prefs != null) {
                String string = PathConfig.prefs.getString("WHATS_PATH_KEY", null);
                if (string == null) {
                    // Without a stored custom path, the label shows the default external WhatsApp
                    // directory from PathConfig.
                    this.location.setText(PathConfig.externalWhatsAppDir);
                } else {
                    this.location.setText(string);
                }
            }
            String string2 = this.languagePrefs.getString("LANGUAGE_KEY", "en");
            int selected = -1;
            // Same hashCode-then-equals lookup as showLanguageDialog, so "hi" gives 104*31+105 =
            // 3329 and index 3. Any unknown code shows English.
            switch (string2.hashCode()) {
                case 3121:
                    if (string2.equals("ar")) {
                        selected = 1;
                    }
                    break;
                case 3241:
                    if (string2.equals("en")) {
                        selected = 0;
                    }
                    break;
                case 3276:
                    if (string2.equals("fr")) {
                        selected = 2;
                    }
                    break;
                case 3329:
                    if (string2.equals("hi")) {
                        selected = 3;
                    }
                    break;
                case 3710:
                    if (string2.equals("tr")) {
                        selected = 4;
                    }
                    break;
                case 3741:
                    if (string2.equals("ur")) {
                        selected = 5;
                    }
                    break;
                default:
                    break;
            }
            switch (selected) {
                case 0:
                    this.languageText.setText(getString(R.string.english));
                    break;
                case 1:
                    this.languageText.setText(getString(R.string.arabic));
                    break;
                case 2:
                    this.languageText.setText(getString(R.string.french));
                    break;
                case 3:
                    this.languageText.setText(getString(R.string.hindi));
                    break;
                case 4:
                    this.languageText.setText(getString(R.string.turkish));
                    break;
                case 5:
                    this.languageText.setText(getString(R.string.urdu));
                    break;
                default:
                    this.languageText.setText(getString(R.string.english));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The switch is changed only when it disagrees with NOTIFICATION_KEY. The auto-start
            // row and its divider are shown or hidden along with it, so a matching switch leaves
            // the row as is.
            if (this.prefs.getBoolean("NOTIFICATION_KEY", false)) {
                if (!this.notifySwitch.isChecked()) {
                    this.notifySwitch.setChecked(true);
                    this.autoStartLayout.setVisibility(View.VISIBLE);
                    this.autoStartLine.setVisibility(View.VISIBLE);
                }
            } else if (this.notifySwitch.isChecked()) {
                this.notifySwitch.setChecked(false);
                this.autoStartLayout.setVisibility(View.GONE);
                this.autoStartLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String stringExtra = getIntent().getStringExtra("KEY_SMART_DEL");
            if (stringExtra != null && stringExtra.equals("FROM_HOME")) {
                // once per start from home, not again on each language change
                getIntent().removeExtra("KEY_SMART_DEL");
                applicationDeleteOnclickButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Locale from the bare language code and pushes it into the activity's Resources
     * configuration. It then calls onConfigurationChanged itself so the visible text is reloaded
     * in the new language.
     */
    public void setLocale(String str) {
        Locale locale = new Locale(str);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        onConfigurationChanged(configuration);
    }

    /**
     * Explains that a folder must be selected. OK opens the folder chooser; cancel only closes.
     * Being non-cancelable, it can be closed only through one of these two buttons.
     */
    public void showWPFolderSelection_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.attention_please);
        builder.setMessage(R.string.select_folder_path_desc);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SettingActivity.this.showWPFolders_permission();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        this.folderDialog = builder.create();
        this.folderDialog.show();
    }

    @Override
    public void onClick(View view) {
        SharedPreferences.Editor editor;
        switch (view.getId()) {
            case R.id.back:
                // Calls the superclass back handling directly rather than this activity's own
                // onBackPressed.
                super.onBackPressed();
                return;
            case R.id.layout_folder:
                showWPFolders_permission();
                return;
            case R.id.layout_language:
                showLanguageDialog();
                return;
            case R.id.layout_notification:
                // A tap on the row does not change the switch, so the code reads its current state
                // and flips it by hand, with the alarm, auto-start row and stored flag following.
                if (this.notifySwitch.isChecked()) {
                    this.notificationHelper.cancelAlarm();
                    this.notifySwitch.setChecked(false);
                    this.autoStartLayout.setVisibility(View.GONE);
                    this.autoStartLine.setVisibility(View.GONE);
                    editor = this.prefs.edit().putBoolean("NOTIFICATION_KEY", false);
                } else {
                    this.notificationHelper.scheduleAlarm(null);
                    this.notifySwitch.setChecked(true);
                    this.autoStartLayout.setVisibility(View.VISIBLE);
                    this.autoStartLine.setVisibility(View.VISIBLE);
                    editor = this.prefs.edit().putBoolean("NOTIFICATION_KEY", true);
                }
                editor.apply();
                return;
            case R.id.layout_notify_issue:
                // Zero is View.VISIBLE, so the auto-start prompt opens only while notifications
                // are enabled and the row is shown.
                if (this.autoStartLayout.getVisibility() == 0) {
                    AutoStartHelper.showAutoStartPrompt(this);
                    return;
                }
                return;
            case R.id.layout_restore:
                showRestoreDialogue_m();
                return;
            case R.id.layout_smart_del:
                Log.i("smart_del", "clicked  ");
                applicationDeleteOnclickButton();
                return;
            case R.id.layout_sorting:
                showSortingDialog();
                return;
            case R.id.notifySwitch:
                // A Switch has already toggled itself when onClick runs, so isChecked here is the
                // new state. That is the opposite test from the row case above.
                if (this.notifySwitch.isChecked()) {
                    this.notificationHelper.scheduleAlarm(null);
                    this.autoStartLayout.setVisibility(View.VISIBLE);
                    this.autoStartLine.setVisibility(View.VISIBLE);
                    editor = this.prefs.edit().putBoolean("NOTIFICATION_KEY", true);
                } else {
                    this.notificationHelper.cancelAlarm();
                    this.autoStartLayout.setVisibility(View.GONE);
                    this.autoStartLine.setVisibility(View.GONE);
                    editor = this.prefs.edit().putBoolean("NOTIFICATION_KEY", false);
                }
                editor.apply();
                return;
            default:
                return;
        }
    }

    /**
     * Reloads each static heading and description from resources, which now resolve to the current
     * locale. It then calls refresh_Launch to redo the labels built from stored values.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        this.folderHeading.setText(getString(R.string.whatsapp_folder));
        this.sortHeading.setText(getString(R.string.sort_media_by));
        this.notifyHeading.setText(getString(R.string.notification));
        this.restoreHeading.setText(getString(R.string.restore));
        this.languageHeading.setText(getString(R.string.language));
        this.smartDeleteHeading.setText(getString(R.string.smart_deletion));
        this.deleteText.setText(getString(R.string.smart_del_desc));
        this.restoreText.setText(getString(R.string.restore_to_default_settings));
        this.notificationText.setText(getString(R.string.enable_or_disable_notification));
        this.title.setText(getString(R.string.settings));
        this.autoStartText.setText(getString(R.string.auto_start));
        this.autoStartDescText.setText(getString(R.string.auto_start_desc));
        // Runs on every configuration change as well as after setLocale. Removing KEY_SMART_DEL
        // inside refresh_Launch keeps the smart-delete dialog from opening again on these calls.
        refresh_Launch();
        super.onConfigurationChanged(configuration);
    }
}
