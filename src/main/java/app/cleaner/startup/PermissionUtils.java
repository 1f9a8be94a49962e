/*
 * Storage-permission helpers. They check grants, tell whether the system would still show a
 * rationale, and show a dialog that leads to this app's settings page. requiredPermissions holds
 * the two storage permissions that the rationale check also uses.
 */
package app.cleaner.startup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

public class PermissionUtils {

    public static void onPermissionDenied(Activity activity) {

    }

    public static final String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Returns false as soon as one listed permission is not granted. A null context, a null array
     * or an empty list all return true, because the loop never finds a denial.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when the system would show a rationale for neither storage permission. This also holds
     * before the first request has been made, so on its own it cannot tell never-asked apart from
     * a permanent denial.
     */
    public static boolean isPermissionPermanentlyDenied(Activity activity) {
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's own name opens this app's details page in system
        // settings.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Shows a two-button dialog: the positive button closes it and opens the app settings page,
     * the negative button only closes it. The context must be able to host a dialog, such as an
     * Activity.
     */
    public static void showPermissionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.need_permission);
        builder.setMessage(R.string.need_permission_desc);
        builder.setPositiveButton(R.string.goto_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings(context);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
