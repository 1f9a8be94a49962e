/*
 * Offers the user a shortcut to the device's auto-start settings screen. showAutoStartPrompt picks
 * the modern or legacy intent list from AutoStartIntents by OS version, shows a custom dialog for
 * the first intent that resolves, and on Yes launches that intent, or a fixed settings component
 * for one manufacturer. If no intent resolves, it falls back to showAutoStartDialog, which opens
 * general system settings, or to a toast. Every path that launches a settings screen sets the
 * shared static settingsOpened flag after startActivity returns, and nothing in this class sets it
 * back to false.
 */
package app.cleaner.startup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

public class AutoStartHelper {

    /**
     * Becomes true only after a startActivity call returns without throwing, so a failed launch
     * leaves it unchanged; it is public, static and never reset here, so any reset is up to its
     * readers.
     */
    public static boolean settingsOpened = false;
    /**
     * MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which an implicit
     * startActivity requires, so a true result means launching the intent should find a target.
     */
    private static boolean canResolveIntent(@NonNull Context context, @NonNull Intent intent) {
        return context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;
    }

    /**
     * Plain fallback dialog whose only button opens the general system settings screen rather than
     * a specific one; the dialog stays cancelable, so backing out dismisses it without opening
     * anything.
     */
    public static void showAutoStartDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.auto_start);
        builder.setMessage(R.string.notify_issue_infinix);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This call is not wrapped in a try, so if no settings activity exists the
                // exception propagates out of the click handler and settingsOpened is not set.
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                settingsOpened = true;
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Both OS branches below have the same structure; they differ in the intent list, in the
     * explicit component class launched for the special manufacturer and in the fallback
     * manufacturer check.
     */
    public static void showAutoStartPrompt(final Context context) {
        boolean isAutoStartAvailable = false;

        // API 28 and above uses modernIntents; older releases use legacyIntents in the else
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            for (final Intent intent : AutoStartIntents.modernIntents) {
                // The first resolvable intent wins, and the break below ensures at most one dialog
                // is shown per call even if later intents also resolve.
                if (canResolveIntent(context, intent)) {
                    try {
                        final LayoutInflater factory = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        if (factory != null) {
                            // Inflating with a null root means the layout's root layout params are
                            // not applied; the dialog's setView supplies the parent instead.
                            final View accessView = factory.inflate(R.layout.auto_start_dialogue, null);
                            final AlertDialog.Builder alertadd = new AlertDialog.Builder(context);
                            // Not cancelable, so back and outside taps do nothing; only the Yes,
                            // No and exit views below close the dialog.
                            alertadd.setCancelable(false);
                            if (accessView != null) {
                                try {

                                    alertadd.setView(accessView);
                                    final AlertDialog dialog = alertadd.create();
                                    // A transparent window background lets the inflated layout's
                                    // own background and shape show instead of the default dialog
                                    // frame.
                                    if (dialog.getWindow() != null) {
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    }

                                    // If any of these ids is missing from the layout, findViewById
                                    // returns null and the setOnClickListener call throws; the
                                    // catch below logs it and no dialog is shown.
                                    final Button btnYes = accessView.findViewById(R.id.btn_yes);
                                    final Button btnNo = accessView.findViewById(R.id.btn_no);
                                    final ImageView btnExit = accessView.findViewById(R.id.accessExit);

                                    btnYes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // For the matched manufacturer the resolved intent is
                                            // not launched; it served only to decide that the
                                            // dialog appears, and Yes opens a fixed explicit
                                            // component instead.
                                            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                try {
                                                    Intent in = new Intent().setComponent(new ComponentName("com.huawei.systemmanager","com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                                                    context.startActivity(in);
                                                    settingsOpened = true;
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                            } else {
                                                try {
                                                    // The loop variable is final, so the listener
                                                    // captures and launches exactly the intent that
                                                    // passed canResolveIntent.
                                                    context.startActivity(intent);
                                                    settingsOpened = true;
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                            }
                                            // Dismissed whether or not the launch succeeded; a
                                            // failed launch is only logged and leaves
                                            // settingsOpened as it was.
                                            dialog.dismiss();
                                        }
                                    });

                                    btnNo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    btnExit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }

                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // Set even when the inflater was null or building the dialog threw, so once an
                    // intent resolves the fallback below is skipped and the user may see nothing.
                    isAutoStartAvailable = true;
                    break;
                }
            }
            // Return here so the fallback runs only when no intent in the list resolved.
            if (isAutoStartAvailable) {
                return;
            }
            // Fallback: for one manufacturer name, compared case-insensitively, show the general
            // settings dialog; for any other, a short toast built as not_needed text, then the
            // manufacturer, then devices text, e.g. "<not_needed> Acme <devices>".
            if ("infinix mobility limited".equalsIgnoreCase(Build.MANUFACTURER)) {
                showAutoStartDialog(context);
            } else {
                Toast.makeText(context, "" + context.getString(R.string.not_needed) + " " + Build.MANUFACTURER + " " + context.getString(R.string.devices), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Legacy path for releases below API 28; same flow as above over legacyIntents.
            for (final Intent intent : AutoStartIntents.legacyIntents) {
                if (canResolveIntent(context, intent)) {

                    try {
                        final LayoutInflater factory = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        if (factory != null) {
                            final View accessView = factory.inflate(R.layout.auto_start_dialogue, null);
                            final AlertDialog.Builder alertAdd = new AlertDialog.Builder(context);
                            alertAdd.setCancelable(false);
                            if (accessView != null) {
                                try {

                                    alertAdd.setView(accessView);
                                    final AlertDialog dialog = alertAdd.create();
                                    if (dialog.getWindow() != null) {
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    }

                                    final Button btnYes = accessView.findViewById(R.id.btn_yes);
                                    final Button btnNo = accessView.findViewById(R.id.btn_no);
                                    final ImageView btnExit = accessView.findViewById(R.id.accessExit);

                                    btnYes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                try {
                                                    // A different activity class in the same package
                                                    // than the one opened on the modern path.
                                                    Intent in = new Intent().setComponent(new ComponentName("com.huawei.systemmanager","com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"));
                                                    context.startActivity(in);
                                                    settingsOpened = true;
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                            } else {
                                                try {
                                                    context.startActivity(intent);
                                                    settingsOpened = true;
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                            }

                                            dialog.dismiss();
                                        }
                                    });
                                    btnNo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    btnExit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }

                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // As above, marks the path handled even if the dialog could not be shown.
                    isAutoStartAvailable = true;
                    break;
                }
            }
            if (isAutoStartAvailable) {
                return;
            }
            // Fallback when no legacy intent resolved: the general settings dialog or the same
            // toast.
            if ("infinix mobility limited".contains(Build.MANUFACTURER)) {
                showAutoStartDialog(context);
            } else {
                Toast.makeText(context, context.getString(R.string.not_needed) + " " + Build.MANUFACTURER + " " + context.getString(R.string.devices), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
