/*
 * Posts a single high-priority notification with a custom RemoteViews layout showing the app icon,
 * app name and fixed notification text; tapping it opens MainActivity. On Android O and above it
 * first registers the channel that the builder then names, since a notification posted to an
 * unregistered channel is not shown there. A fixed notification id is used, so repeated calls
 * replace the previous notification instead of stacking.
 */
package app.cleaner.startup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.MainActivity;

public class NotificationHelper {

    public static void showNotification(String message, Context context) {

        // Create a remote view
        RemoteViews customNotificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
        // Set the image view resource
        customNotificationLayout.setImageViewResource(R.id.image,R.drawable.notification_icon);
        // Set the title text
        customNotificationLayout.setTextViewText(R.id.title,context.getString(R.string.app_name));
        // Set the text content
        customNotificationLayout.setTextViewText(R.id.text,context.getString(R.string.notification_text));

        // Create the notification channel on Android O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel name and description come from AppConstants; re-creating a channel that
            // already exists does not change its importance, so later edits to the importance here
            // won't reach installs that already have the channel.
            CharSequence name = AppConstants.verboseChannelName;
            String description = AppConstants.workNotificationText;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // This id must match the one passed to the builder below, or on O and above the
            // notification is posted to a channel that was never created.
            NotificationChannel channel = new NotificationChannel("VERBOSE_NOTIFICATION", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instance at the top of the
        // stack, which gets onNewIntent instead of a second copy being created.
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);


        // Create the notification builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "VERBOSE_NOTIFICATION")
                // 应用的图标
                .setSmallIcon(R.drawable.app_icon)
                .setContent(customNotificationLayout)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[0]);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Id 1 is constant, so each call updates the one notification already shown rather than
        // adding another.
        notificationManager.notify(1, builder.build());
    }
}
