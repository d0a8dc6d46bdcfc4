/*
 * Shows a notification for each counter, with increment and decrement buttons, and cancels those
 * notifications. The buttons and a swipe-away send broadcasts to NotificationProvider carrying the
 * counter id, and tapping the notification opens FullScreenActivity for that counter. On Android 8
 * and later, createNotificationChannel must have created the channel before these notifications
 * can appear. restorePins posts the notifications again for the counters returned by
 * CounterManager, and hasPermission reports whether posting is allowed on Android 13 and later.
 */
package com.gardeza.countit.managers

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.gardeza.commons.objects.Counter
import com.gardeza.commons.utils.FormatUtils
import com.gardeza.countit.R
import com.gardeza.countit.notifications.NotificationProvider
import com.gardeza.countit.ui.FullScreenActivity
import kotlin.jvm.JvmStatic

object NotificationManagerV2 {
    private const val CHANNEL_ID = "open_app_channel"

    private const val ACTION_INCREASE = 1
    private const val ACTION_DECREASE = 2
    private const val ACTION_DISMISS = 3
    private const val ACTION_OPEN_APP = 4

    /**
     * FLAG_UPDATE_CURRENT makes a reposted notification swap in fresh extras on the existing
     * PendingIntent with the same request code, instead of keeping the old extras.
     */
    private const val FLAGS =  PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT

    // Request code unique per counter and action
    private fun Int.uid(action: Int) = (this * 10) + action

    /**
     * Request codes are id*10 plus an action from 1 to 4, so counter 7 gets 71, 72, 73 and 74.
     * This keeps the PendingIntents apart, because the increase and decrease intents differ only
     * in extras, and extras don't count when Android matches intents.
     */
    @JvmStatic
    fun showCounterNotification(counter: Counter, context: Context) {
        val UID = counter.id
        val increaserIntent = PendingIntent.getBroadcast(
            context,
            UID.uid(ACTION_INCREASE),
            createActionIntent(counter.id, context, true),
            FLAGS
        )

        val decreaserIntent = PendingIntent.getBroadcast(
            context,
            UID.uid(ACTION_DECREASE),
            createActionIntent(counter.id, context, false),
            FLAGS
        )

        val dismissIntent = PendingIntent.getBroadcast(
            context,
            UID.uid(ACTION_DISMISS),
            createDeleteIntent(counter.id, context),
            FLAGS
        )

        val openAppIntent = PendingIntent.getActivity(
            context,
            UID.uid(ACTION_OPEN_APP),
            FullScreenActivity.newIntent(context, counter),
            FLAGS
        )


        // The content text comes from FormatUtils, which is given the localized "max of" string to
        // describe the counter value.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(counter.title)
            .setContentText(
                FormatUtils.formatCounterValue(counter, context.getString(R.string.max_of))
            )
            .setContentIntent(openAppIntent)
            .addAction(
                R.drawable.ic_add_white,
                context.getString(R.string.action_increment),
                increaserIntent
            )
            .addAction(
                R.drawable.ic_decrement_white_24dp,
                context.getString(R.string.action_decrement),
                decreaserIntent
            )
            .setDeleteIntent(dismissIntent)
            .build()

        // The counter id alone identifies the notification, as dismissCounterNotification cancels
        // it; posting again replaces it rather than adding another.
        NotificationManagerCompat.from(context).notify(counter.id, notification)
    }

    @JvmStatic
    fun dismissCounterNotification(counterId: Int, context: Context?) {
        // The context is forced non-null, so passing null throws NullPointerException.
        val notificationManager = NotificationManagerCompat.from(context!!)
        notificationManager.cancel(counterId)
    }

    private fun createActionIntent(
        counterId: Int,
        context: Context,
        increment: Boolean
    ): Intent {
        // Increment and decrement share this action, and the receiver tells them apart only by the
        // boolean extra.
        return Intent(context, NotificationProvider::class.java)
            .setAction("action_notification")
            .putExtra("extra_is_increment", increment)
            .putExtra("EXTRA_COUNTER_ID", counterId)
    }

    private fun createDeleteIntent(
        counterId: Int,
        context: Context
    ): Intent {
        // This action differs from the button action, so the receiver can tell a swipe-away from a
        // button press.
        return Intent(context, NotificationProvider::class.java)
            .setAction("action_notification_dismiss")
            .putExtra("EXTRA_COUNTER_ID", counterId)
    }

    @JvmStatic
    fun restorePins(context: Context) {
        // The arguments -1 and true are passed as they are. Each returned counter has its
        // notification posted again, replacing any with the same id, and a null result posts
        // nothing.
        val counterPins = CounterManager.getInstance(context).getCounters(-1, true)
        counterPins?.forEach { counter -> showCounterNotification(counter, context) }
    }

    fun createNotificationChannel(context: Context) {
        // Channels exist only from API 26; before that, the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = context.getString(R.string.notification_channel_description)
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun hasPermission(context: Context): Boolean {
        // Posting notifications is a runtime permission only from API 33; on earlier versions it
        // is granted at install, so the method returns true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }
}
