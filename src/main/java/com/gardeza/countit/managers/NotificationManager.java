/*
 * Builds, posts and removes one ongoing notification per counter. Each notification shows the
 * counter's title and formatted value and carries increment and decrement buttons that broadcast
 * to NotificationProvider. Tapping it opens FullScreenActivity, and swiping it away sends a
 * dismiss broadcast. Notifications are keyed by counter id, so dismissCounterNotification must be
 * given that same id. createNotificationChannel has to run before posting on API 26+, because
 * every notification names CHANNEL_ID.
 */
package com.gardeza.countit.managers;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.gardeza.commons.objects.Counter;
import com.gardeza.commons.utils.FormatUtils;
import com.gardeza.countit.R;
import com.gardeza.countit.notifications.NotificationProvider;
import com.gardeza.countit.ui.FullScreenActivity;

import java.util.List;

/**
 * Methods to be used by components to manage notification.
 */
public class NotificationManager {

    /**
     * Shared by the builder and the registered channel; the two must match or notifications on API
     * 26+ have no channel to post into.
     */
    private final static String CHANNEL_ID = "open_app_channel";

    public static void showCounterNotification(Counter counter, Context context) {

        // Base for the four PendingIntent request codes, so each counter gets its own block of
        // ten. For example, id 3 gives request codes 31, 32, 33 and 34.
        int id = counter.getId() * 10;

        // FLAG_IMMUTABLE exists only from API 23, so older versions add no extra flag.
        int extraFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;

        // Increment and decrement intents differ only in extras, which Intent matching ignores.
        // Without distinct request codes they would resolve to one PendingIntent, and
        // FLAG_UPDATE_CURRENT would overwrite its extras.
        PendingIntent incrementIntent = PendingIntent.getBroadcast(context, id + 1,
                createActionIntent(counter.getId(), context, true), PendingIntent.FLAG_UPDATE_CURRENT | extraFlag);

        PendingIntent decrementIntent = PendingIntent.getBroadcast(context, id + 2,
                createActionIntent(counter.getId(), context, false), PendingIntent.FLAG_UPDATE_CURRENT | extraFlag);

        // Delivered when the user clears the notification, so the receiver can react to the
        // dismissal.
        PendingIntent closeNotification = PendingIntent.getBroadcast(context, id + 3,
                createDeleteIntent(counter.getId(), context), PendingIntent.FLAG_UPDATE_CURRENT | extraFlag);

        Intent openAppIntent = FullScreenActivity.newIntent(context, counter);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id + 4,
                openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT | extraFlag);

        // The content text comes from FormatUtils using the localized "max of" string, so it
        // reflects the counter's value at the moment of posting. Calling this method again
        // refreshes it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(counter.getTitle())
                .setContentText(FormatUtils.formatCounterValue(counter, context.getString(R.string.max_of)))
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_add_white, context.getString(R.string.action_increment),
                        incrementIntent)
                .addAction(R.drawable.ic_decrement_white_24dp, context.getString(R.string.action_decrement),
                        decrementIntent)
                .setDeleteIntent(closeNotification);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Keyed by counter id, with no tag. Posting again with the same id replaces the existing
        // notification.
        notificationManager.notify(counter.getId(), builder.build());

    }

    /**
     * Expects the counter id, since showCounterNotification posts under that id and no tag.
     */
    public static void dismissCounterNotification(int id, Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(id);
    }

    /**
     * The action string together with extra_is_increment lets the receiver tell increment from
     * decrement. The counter id travels in NotificationProvider's own extra key.
     */
    private static Intent createActionIntent(int id, Context context, boolean isIncrement) {
        Intent intent = new Intent(context, NotificationProvider.class);
        intent.setAction("action_notification");
        intent.putExtra("extra_is_increment", isIncrement);
        intent.putExtra(NotificationProvider.EXTRA_COUNTER_ID, id);
        return intent;
    }

    private static Intent createDeleteIntent(int id, Context context) {
        Intent intent = new Intent(context, NotificationProvider.class);
        intent.setAction("action_notification_dismiss");
        intent.putExtra(NotificationProvider.EXTRA_COUNTER_ID, id);
        return intent;
    }

    /**
     * Re-posts a notification for each counter in the returned list. Because posting is keyed by
     * counter id, a counter whose notification is already showing is replaced rather than
     * duplicated.
     */
    public static void restorePins(Context context) {
        CounterManager counterManager = CounterManager.getInstance(context);
        List<Counter> pinnedCounters = counterManager.getCounters(-1, true);
        // A null list means nothing is posted.
        if (pinnedCounters == null) return;
        for (Counter counter : pinnedCounters) {
            showCounterNotification(counter, context);
        }
    }

    /**
     * Creates and register the notification channel
     */
    public static void createNotificationChannel(Context context) {
        // Channels exist only from API 26. Below that the method does nothing, and the builder's
        // channel id is not used by the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelName = context.getString(R.string.notification_channel_name);

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName,
                    android.app.NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription(context.getString(R.string.notification_channel_description));

            // Register the channel with the system
            android.app.NotificationManager notificationManager =
                    (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
