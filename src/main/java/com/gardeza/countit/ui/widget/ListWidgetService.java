/*
 * Supplies the rows of the home-screen widget list. The factory loads all counters in
 * onDataSetChanged, which the widget host calls when it binds and again after
 * notifyAppWidgetViewDataChanged. It builds one row per counter, colored after that counter. Each
 * row's tap targets carry fill-in intents that merge into the provider's broadcast template. The
 * increment and decrement intents hold a copy of the counter's current value, increment and limit,
 * so the provider computes the new value from what the row was built with.
 */
package com.gardeza.countit.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.gardeza.commons.Log;
import com.gardeza.commons.objects.Counter;
import com.gardeza.commons.utils.FormatUtils;
import com.gardeza.countit.R;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.util.Utils;

import java.util.List;

public class ListWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Log.d(this, "OnGetViewFactory");
        return new ListRemoteViewsFactory(getApplicationContext(), intent);
    }

    class ListRemoteViewsFactory implements RemoteViewsFactory {

        private Context mContext;
        /**
         * Stays null until the first onDataSetChanged, which getCount treats as an empty list.
         */
        private List<Counter> mData;


        public ListRemoteViewsFactory(Context context, Intent intent) {
            mContext = context;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {
            Log.d(this, "onDataSetChanged");
            // Fetches a fresh list on each reload. The host allows slow synchronous work in this
            // callback.
            CounterManager manager = new CounterManager(mContext);
            mData = manager.getCounters();
        }

        @Override
        public void onDestroy() {
            if (mData != null) {
                mData.clear();
            }
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Positions run from 0 to getCount() - 1 and assume onDataSetChanged has already
            // filled mData.
            Counter counter = mData.get(position);
            RemoteViews row = new RemoteViews(mContext.getPackageName(), R.layout.item_counter_widget);
            row.setTextViewText(R.id.tv_title, counter.getTitle());

            String value = FormatUtils.formatCounterValue(counter, getString(R.string.max_of_no_space));
            row.setTextViewText(R.id.tv_value, value);

            // 0 and -1 mean no color set; fall back to white
            int color = counter.getColor() == 0 || counter.getColor() == -1 ? Color.WHITE : counter.getColor();
            // The background's darkness picks the text color and the icon variants so they
            // contrast with it.
            boolean dark = Utils.INSTANCE.isPerceivedDark(color);

            // setInt calls the named setter on the remote view with the given value.
            row.setInt(R.id.rl_line, "setBackgroundColor", color);
            int textColor = Utils.INSTANCE.buildTextColor(getApplicationContext(), dark).getDefaultColor();
            row.setInt(R.id.tv_value, "setTextColor", textColor);
            row.setInt(R.id.tv_title, "setTextColor", textColor);
            row.setInt(R.id.iv_increment, "setImageResource", dark ? R.drawable.ic_increment_white_24dp : R.drawable.ic_increment_dark_24dp);
            row.setInt(R.id.iv_decrement, "setImageResource", dark ? R.drawable.ic_decrement_white_24dp : R.drawable.ic_decrement_dark_24dp);
            // Sets the start and end drawables only when the counter has a recurrence. The start
            // slot uses the empty variant, and the end slot picks light or dark by background.
            row.setTextViewCompoundDrawablesRelative(R.id.tv_title,
                    TextUtils.isEmpty(counter.getRecurrence()) ? 0 : R.drawable.ic_recurrence_empty,
                    0,
                    TextUtils.isEmpty(counter.getRecurrence()) ? 0 : (dark ? R.drawable.ic_recurrence_light_16dp : R.drawable.ic_recurrence_dark_16dp),
                    0);

            Intent openIntent = new Intent();
            openIntent.setAction("open");
            openIntent.putExtra("extra_counter_id", counter.getId());
            // Title and value share one "open" fill-in intent, which merges into the provider's
            // template on tap.
            row.setOnClickFillInIntent(R.id.tv_title, openIntent);
            row.setOnClickFillInIntent(R.id.tv_value, openIntent);

            Intent incrementIntent = new Intent();
            incrementIntent.setAction("update");
            incrementIntent.putExtra("extra_counter_id", counter.getId());
            // This value is a copy taken when the row was built. The provider adds or subtracts
            // the increment from it.
            incrementIntent.putExtra("extra_counter_value", counter.getCurrent());
            incrementIntent.putExtra("extra_action_positive", true);
            incrementIntent.putExtra("extra_increment_value", counter.getIncrement());
            incrementIntent.putExtra("extra_has_max_value", counter.getHasLimit());
            incrementIntent.putExtra("extra_max_value", counter.getLimit());
            row.setOnClickFillInIntent(R.id.iv_increment, incrementIntent);

            Intent decrementIntent = new Intent();
            decrementIntent.setAction("update");
            decrementIntent.putExtra("extra_counter_id", counter.getId());
            decrementIntent.putExtra("extra_counter_value", counter.getCurrent());
            decrementIntent.putExtra("extra_action_positive", false);
            decrementIntent.putExtra("extra_increment_value", counter.getIncrement());
            decrementIntent.putExtra("extra_has_max_value", counter.getHasLimit());
            decrementIntent.putExtra("extra_max_value", counter.getLimit());
            row.setOnClickFillInIntent(R.id.iv_decrement, decrementIntent);

            // Return the RemoteViews object.
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Every row uses the single item_counter_widget layout.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The counter id, so a row keeps its counter when the list changes
            return mData.get(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            // Valid because getItemId returns counter ids, which stay with each counter across
            // reloads.
            return true;
        }
    }
}
