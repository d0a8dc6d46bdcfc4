/*
 * Handles taps on counter notification actions: "action_notification" adds or subtracts the
 * counter's step, capping increments at the limit, then saves the counter through CounterManager,
 * broadcasts the new value and refreshes the widget. "action_notification_dismiss" unpins the
 * counter and broadcasts its current value. The counter is found by the id in EXTRA_COUNTER_ID,
 * which defaults to -1 when absent.
 */
package com.gardeza.countit.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gardeza.commons.objects.Counter;
import com.gardeza.commons.utils.IntentCreator;
import com.gardeza.countit.ActivityUtils;
import com.gardeza.countit.database.LogEvent.EventType;
import com.gardeza.countit.managers.CounterManager;

import java.math.BigDecimal;

import timber.log.Timber;

public class NotificationProvider extends BroadcastReceiver {

    public static final String EXTRA_COUNTER_ID = "EXTRA_COUNTER_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.v("onReceive %s", intent.getAction());
        CounterManager counterManager = CounterManager.getInstance(context.getApplicationContext());
        int counterId = intent.getIntExtra(EXTRA_COUNTER_ID, -1);
        Counter counter = counterManager.getCounter(counterId);
        boolean limitReached = false;
        if (TextUtils.equals(intent.getAction(), "action_notification")) {
            boolean isIncrement = intent.getBooleanExtra("extra_is_increment", true);
            if (counter != null) {
                // update and retrieve the latest
                EventType eventType;
                if (isIncrement) {
                    // BigDecimal keeps decimal steps exact: 0.1 plus 0.2 gives 0.3 rather than
                    // 0.30000000000000004.
                    double newValue = BigDecimal.valueOf(counter.getCurrent()).add(BigDecimal.valueOf(counter.getIncrement())).doubleValue();
                    Timber.d("increment current=" + counter.getCurrent() + ";increment=" + counter.getIncrement() + ";value=" + newValue);
                    // Only a value strictly above the limit counts: with current 9, step 2 and
                    // limit 10, the new value 11 is capped to 10 and limitReached is set, while
                    // reaching exactly 10 is not flagged.
                    if (counter.getHasLimit() && newValue > counter.getLimit()) {
                        limitReached = true;
                    }
                    if (limitReached) {
                        counter.setCurrent(counter.getLimit());
                    } else {
                        counter.setCurrent(newValue);
                    }
                    eventType = EventType.INCREMENT;
                } else {
                    Timber.d("decrement current=" + counter.getCurrent() + ";increment=" + counter.getIncrement());
                    // Decrements apply no lower bound, so the value can fall below zero.
                    counter.setCurrent(BigDecimal.valueOf(counter.getCurrent()).subtract(BigDecimal.valueOf(counter.getIncrement())).doubleValue());
                    eventType = EventType.DECREMENT;
                }
                counter.setTimestamp(System.currentTimeMillis());
                counterManager.updateCounter(counter, limitReached, eventType, null, false, false);

                context.getApplicationContext().sendBroadcast(IntentCreator.createCounterUpdatedIntent(counterId, counter.getCurrent()));
                ActivityUtils.updateWidget(context);
            } else {
                Timber.w("No counter found with id %s", counterId);
            }

        } else if (TextUtils.equals(intent.getAction(), "action_notification_dismiss")) {
            counterManager.updateCounterPinned(false, counterId);
            // When no counter matches the id, 0.0 is broadcast as the value.
            context.getApplicationContext().sendBroadcast(IntentCreator.createCounterUpdatedIntent(counterId, counter != null ? counter.getCurrent() : 0.0));
        }
    }
}
