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
            Counter counter = mData.get(position);
            RemoteViews row = new RemoteViews(mContext.getPackageName(), R.layout.item_counter_widget);
            row.setTextViewText(R.id.tv_title, counter.title);

            String value = FormatUtils.formatCounterValue(counter, getString(R.string.max_of_no_space));
            row.setTextViewText(R.id.tv_value, value);

            // 0 and -1 mean no color set; fall back to white
            int color = counter.color == 0 || counter.color == -1 ? Color.WHITE : counter.color;
            boolean dark = Utils.isPerceivedDark(color);

            row.setInt(R.id.rl_line, "setBackgroundColor", color);
            int textColor = com.gardeza.commons.utils.Utils.buildTextColor(getApplicationContext(), dark);
            row.setInt(R.id.tv_value, "setTextColor", textColor);
            row.setInt(R.id.tv_title, "setTextColor", textColor);
            row.setInt(R.id.iv_increment, "setImageResource", dark ? R.drawable.ic_increment_white_24dp : R.drawable.ic_increment_dark_24dp);
            row.setInt(R.id.iv_decrement, "setImageResource", dark ? R.drawable.ic_decrement_white_24dp : R.drawable.ic_decrement_dark_24dp);
            row.setTextViewCompoundDrawablesRelative(R.id.tv_title,
                    TextUtils.isEmpty(counter.recurrence) ? 0 : R.drawable.ic_recurrence_empty,
                    0,
                    TextUtils.isEmpty(counter.recurrence) ? 0 : (dark ? R.drawable.ic_recurrence_light_16dp : R.drawable.ic_recurrence_dark_16dp),
                    0);

            Intent openIntent = new Intent();
            openIntent.setAction("open");
            openIntent.putExtra("extra_counter_id", counter.id);
            row.setOnClickFillInIntent(R.id.tv_title, openIntent);
            row.setOnClickFillInIntent(R.id.tv_value, openIntent);

            Intent incrementIntent = new Intent();
            incrementIntent.setAction("update");
            incrementIntent.putExtra("extra_counter_id", counter.id);
            incrementIntent.putExtra("extra_counter_value", counter.current);
            incrementIntent.putExtra("extra_action_positive", true);
            incrementIntent.putExtra("extra_increment_value", counter.increment);
            incrementIntent.putExtra("extra_has_max_value", counter.hasLimit);
            incrementIntent.putExtra("extra_max_value", counter.limit);
            row.setOnClickFillInIntent(R.id.iv_increment, incrementIntent);

            Intent decrementIntent = new Intent();
            decrementIntent.setAction("update");
            decrementIntent.putExtra("extra_counter_id", counter.id);
            decrementIntent.putExtra("extra_counter_value", counter.current);
            decrementIntent.putExtra("extra_action_positive", false);
            decrementIntent.putExtra("extra_increment_value", counter.increment);
            decrementIntent.putExtra("extra_has_max_value", counter.hasLimit);
            decrementIntent.putExtra("extra_max_value", counter.limit);
            row.setOnClickFillInIntent(R.id.iv_decrement, decrementIntent);

            // Return the RemoteViews object.
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
