/*
 * Runs the home-screen widget. onUpdate binds each widget instance to a list whose rows come from
 * ListWidgetService and installs click handlers that broadcast back to this same class. onReceive
 * handles those broadcasts. An "update" broadcast applies an increment or decrement using only the
 * values carried in the intent extras, saves the result through CounterManager and tells every
 * widget to reload its list. An "open" broadcast launches the main activity. The starting value is
 * the one the row held when it was built, not one read from storage here.
 */
package com.gardeza.countit.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.gardeza.commons.Log;
import com.gardeza.countit.R;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.managers.PreferencesManager;
import com.gardeza.countit.ui.MainActivity;
import com.gardeza.countit.util.Utils;

import java.math.BigDecimal;

public class AppWidgetProvider extends android.appwidget.AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(this, "widget enabled");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final int flags;
        // The template must be mutable so each row's fill-in intent can add its own action and
        // extras when tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        for (int id : appWidgetIds) {
            // remote adapter for the list
            Intent intent = new Intent(context, ListWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            // Intent comparison ignores extras, so putting the intent's own URI into its data
            // makes the intent for each widget id distinct. This keeps widgets from sharing one
            // adapter binding.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.app_widget);
            widget.setRemoteAdapter(id, R.id.lv_content, intent);
            // The host shows empty_view instead of the list whenever the factory reports zero
            // rows.
            widget.setEmptyView(R.id.lv_content, R.id.empty_view);

            // click listener template for the list items
            PendingIntent clickIntent = PendingIntent
                    .getBroadcast(context, 0, new Intent(context, AppWidgetProvider.class), flags);
            widget.setPendingIntentTemplate(R.id.lv_content, clickIntent);

            // click listener for open main activity
            Intent openInent = new Intent(context, AppWidgetProvider.class);
            openInent.setAction("open");
            // Tapping the empty view broadcasts "open", which onReceive turns into launching
            // MainActivity. The different request code and action keep this PendingIntent apart
            // from the list template.
            widget.setOnClickPendingIntent(R.id.empty_view,
                    PendingIntent.getBroadcast(context, 23, openInent, flags));

            appWidgetManager.updateAppWidget(id, widget);
        }
        Log.d(this, "widget updated");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts, such as onUpdate, before the
        // custom actions below are checked.
        super.onReceive(context, intent);

        Log.d(this, "onReceive action=" + intent.getAction());

        if (TextUtils.equals(intent.getAction(), "update")) {

            // Defaults apply when an extra is missing: id -1, value -1, and an increment of 1.
            int counterId = intent.getIntExtra("extra_counter_id", -1);
            double counterValue = intent.getDoubleExtra("extra_counter_value", -1);
            double incrementValue = intent.getDoubleExtra("extra_increment_value", 1);
            boolean hasMaxValue = intent.getBooleanExtra("extra_has_max_value", false);
            double maxValue = intent.getDoubleExtra("extra_max_value", 0);
            boolean actionPositive = intent.getBooleanExtra("extra_action_positive", false);

            Log.d(this, "onIntent id=" + counterId + ";value=" + counterValue + ";positive=" + actionPositive + ":maxValue=" + maxValue);

            BigDecimal current = null;
            double total = 0;
            LogEvent.EventType eventType;
            boolean vibrate = false;
            if (actionPositive) {
                // BigDecimal.valueOf uses the double's decimal form, so 0.1 plus 0.2 gives 0.3
                // rather than 0.30000000000000004.
                current = BigDecimal.valueOf(counterValue);
                current = current.add(BigDecimal.valueOf(incrementValue));
                total = current.doubleValue();
                // Only increments check the limit. For example, value 9, increment 2 and max 10
                // gives 11 > 10, so vibrate is set and the value saved is 10.
                if (hasMaxValue && current.doubleValue() > maxValue) {
                    vibrate = true;
                }
                eventType = LogEvent.EventType.INCREMENT;
            } else {
                current = BigDecimal.valueOf(counterValue);
                current = current.subtract(BigDecimal.valueOf(incrementValue));
                total = current.doubleValue();
                eventType = LogEvent.EventType.DECREMENT;
            }
            // When the setting is on, each tap vibrates. The flag passed says whether the limit
            // was passed.
            boolean vibrateEnabled = PreferencesManager.getPreferenceValue(R.string.settings_vibrate, context);
            if (vibrate) {
                if (vibrateEnabled) {
                    Utils.INSTANCE.vibrate(context, true);
                }
            } else {
                if (vibrateEnabled) {
                    Utils.INSTANCE.vibrate(context, false);
                }
            }
            // Over the limit, the stored value is clamped to maxValue and the vibrate flag is
            // passed along. Otherwise the computed total is stored, which on a decrement can fall
            // below zero.
            CounterManager.getInstance(context).updateCounterValue(counterId, vibrate ? maxValue : total,
                    vibrate, eventType, LogEvent.EventSource.WIDGET);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetProvider.class));
            // Notifies every widget instance, not just the one tapped, so each factory reloads
            // through onDataSetChanged.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.lv_content);
        } else if (TextUtils.equals(intent.getAction(), "open")) {
            Intent newIntent = MainActivity.createLaunchIntent(context);
            // NEW_TASK is required to start an activity from a broadcast context. SINGLE_TOP
            // reuses an instance already on top.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(newIntent);
        }
    }
}
