/*
 * Runs a home-screen widget that lists counters and lets a tap change a counter or open the app.
 * onUpdate binds each widget's list to ListWidgetServiceV2 and installs one broadcast template
 * that points back to this provider. Each row then fills in the action and the counter extras.
 * onReceive handles "update" by working out the new value from those extras, vibrating if the
 * setting is on, saving through CounterManager and then asking every widget to reload its list. It
 * handles "open" by starting the main activity.
 */
package com.gardeza.countit.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.gardeza.countit.R
import com.gardeza.countit.database.LogEvent
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.managers.PreferencesManager
import com.gardeza.countit.ui.MainActivityV2
import com.gardeza.countit.util.Utils
import java.math.BigDecimal
import timber.log.Timber

class AppWidgetProviderV2 : AppWidgetProvider() {

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Timber.d("widget enabled")
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        for (appWidgetId in appWidgetIds) {
            val intent = Intent(context, ListWidgetServiceV2::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Embed the extras in the data URI so the intent is distinct per widget
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))

            val views = RemoteViews(context.packageName, R.layout.app_widget)
            views.setRemoteAdapter(appWidgetId, R.id.lv_content, intent)
            views.setEmptyView(R.id.lv_content, R.id.empty_view)

            val updateIntent = Intent(context, AppWidgetProviderV2::class.java)
            // The template has no action of its own, because each row's fill-in intent supplies
            // "update" or "open" plus the extras. FLAG_MUTABLE is needed so the host can merge
            // those fill-ins into it.
            val clickIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            views.setPendingIntentTemplate(R.id.lv_content, clickIntent)

            val openIntent = Intent(context, AppWidgetProviderV2::class.java)
            openIntent.action = "open"
            // The separate request code and the "open" action keep this PendingIntent apart from
            // the list template, so FLAG_UPDATE_CURRENT on one does not replace the other.
            views.setOnClickPendingIntent(R.id.empty_view, PendingIntent.getBroadcast(context, 23, openIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        Timber.d("widget updated")
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        Timber.d("onReceive action="+intent.action)
        if (intent.action == "update") {

            // Missing extras fall back to these defaults: id -1, value -1.0, a step of 1.0 and no
            // limit.
            val id = intent.getIntExtra("extra_counter_id", -1)
            val value = intent.getDoubleExtra("extra_counter_value", -1.0)
            val increment = intent.getDoubleExtra("extra_increment_value", 1.0)
            val hasMaxValue = intent.getBooleanExtra("extra_has_max_value", false)
            val maxValue = intent.getDoubleExtra("extra_max_value", 0.0)
            val positive = intent.getBooleanExtra("extra_action_positive", false)

            Timber.d("onIntent id=$id;value=$value;positive=$positive:maxValue=$maxValue")

            var updatedValue = value
            var reachedLimit = false
            if (positive) {
                // BigDecimal.valueOf works from each double's decimal string, so 0.1 + 0.2 stores
                // 0.3 rather than 0.30000000000000004.
                updatedValue = BigDecimal.valueOf(value).add(BigDecimal.valueOf(increment)).toDouble()
                // The limit is checked only when incrementing and only when it is exceeded. For
                // example, value 9, step 2 and max 10 give 11 > 10, so the limit is hit. Landing
                // exactly on 10 does not count as hitting it.
                reachedLimit = (hasMaxValue && updatedValue > maxValue)
            } else {
                updatedValue = BigDecimal.valueOf(updatedValue).subtract(BigDecimal.valueOf(increment)).toDouble()
            }

            val vibrate = PreferencesManager.getPreferenceValue(R.string.settings_vibrate, context)
            // The vibrate flag is true only for a limit hit, which tells the two kinds of tap
            // apart. Nothing vibrates when the preference is off.
            if (reachedLimit) {
                if (vibrate) {
                    Utils.vibrate(context, true)
                }
            } else {
                if (vibrate) {
                    Utils.vibrate(context, false)
                }
            }

            // On a limit hit the stored value is clamped to maxValue, so 11 in the example above
            // is saved as 10.
            CounterManager.getInstance(context).updateCounterValue(
                    id,
                    if (reachedLimit) maxValue else updatedValue,
                    reachedLimit,
                    if (positive) LogEvent.EventType.INCREMENT else LogEvent.EventType.DECREMENT,
                    LogEvent.EventSource.WIDGET)

            val mgr = AppWidgetManager.getInstance(context)
            // Every instance of this provider is refreshed, not only the one that was tapped. This
            // makes each list factory run onDataSetChanged and rebuild its rows from the saved
            // values.
            val ids = mgr.getAppWidgetIds(ComponentName(context, AppWidgetProviderV2::class.java))
            mgr.notifyAppWidgetViewDataChanged(ids, R.id.lv_content)
        } else if (intent.action == "open") {
            val newIntent = MainActivityV2.newIntent(context)
            // NEW_TASK is required to start an activity from a receiver context. SINGLE_TOP reuses
            // the activity if it is already on top.
            newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(newIntent)
        }
    }

}
