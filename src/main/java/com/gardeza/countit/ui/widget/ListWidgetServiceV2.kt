/*
 * Supplies the rows for the widget's list. The service gives the host a factory, and that factory
 * reloads every counter in onDataSetChanged, then builds one row per counter in getViewAt. Each
 * row picks its text colour and icons by how dark its background is. Each row also attaches
 * fill-in intents that the provider's template turns into "open" or "update" broadcasts. The
 * update intents carry the counter's value, step and limit as they were when the row was built,
 * and the provider computes the new value from that snapshot.
 */
package com.gardeza.countit.ui.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.gardeza.commons.objects.Counter
import com.gardeza.commons.utils.FormatUtils
import com.gardeza.countit.R
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.util.Utils
import timber.log.Timber

class ListWidgetServiceV2 : RemoteViewsService()  {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // The application context is passed so the factory does not hold the service itself.
        return ListRemoteViewsFactory(applicationContext, intent)
    }

    class ListRemoteViewsFactory(private val mContext: Context, intent: Intent?): RemoteViewsFactory {

        /**
         * This stays null until the first onDataSetChanged, and getCount reports 0 until then.
         */
        private var mData: MutableList<Counter>? = null

        override fun onCreate() {}

        override fun onDestroy() {
            mData?.clear()
        }

        override fun getCount(): Int = if (mData != null) mData!!.size else 0

        override fun onDataSetChanged() {
            Timber.d("onDataSetChanged")
            // Each refresh replaces the whole list. It runs when the provider calls
            // notifyAppWidgetViewDataChanged.
            mData = CounterManager(mContext).counters
        }

        override fun getViewAt(position: Int): RemoteViews {
            // This relies on onDataSetChanged having filled mData, which the host does before it
            // asks for rows.
            val data = mData!!.get(position)

            val view = RemoteViews(mContext.packageName, R.layout.item_counter_widget)

            view.setTextViewText(R.id.tv_title, data.title)
            val value = FormatUtils.formatCounterValue(data, mContext.getString(R.string.max_of_no_space))
            view.setTextViewText(R.id.tv_value, value)

            // A colour of 0, meaning unset, is treated as white. Such a row gets dark text and
            // dark icons.
            val backgroundColor = if (data.color == 0 || data.color == Color.WHITE) Color.WHITE else data.color
            val isColorDark = Utils.isPerceivedDark(backgroundColor)
            view.setInt(R.id.rl_line, "setBackgroundColor", backgroundColor)
            val colorTextList = Utils.buildTextColor(mContext, isColorDark)
            view.setInt(R.id.tv_value, "setTextColor", colorTextList!!.defaultColor)
            view.setInt(R.id.tv_title, "setTextColor", colorTextList.defaultColor)
            view.setInt(R.id.iv_increment, "setImageResource", if (isColorDark) R.drawable.ic_increment_white_24dp else R.drawable.ic_increment_dark_24dp)
            view.setInt(R.id.iv_decrement, "setImageResource", if (isColorDark) R.drawable.ic_decrement_white_24dp else R.drawable.ic_decrement_dark_24dp)
            // Relative drawables are given in the order start, top, end, bottom. A recurring
            // counter gets ic_recurrence_empty at the start and a shade-matched recurrence icon at
            // the end. Other counters get no drawables.
            view.setTextViewCompoundDrawablesRelative(R.id.tv_title,
                if (!TextUtils.isEmpty(data.recurrence)) R.drawable.ic_recurrence_empty else 0,
                    0,
                if (!TextUtils.isEmpty(data.recurrence)) {
                    if (isColorDark) R.drawable.ic_recurrence_light_16dp else R.drawable.ic_recurrence_dark_16dp
                } else 0,
                0)

            // Tapping the title or the value sends "open", which is merged into the provider's
            // template.
            val fillInIntent = Intent()
            fillInIntent.action = "open"
            fillInIntent.putExtra("extra_counter_id", data.id)
            view.setOnClickFillInIntent(R.id.tv_title, fillInIntent)
            view.setOnClickFillInIntent(R.id.tv_value, fillInIntent)

            // The increase and decrease intents carry the same fields and differ only in
            // extra_action_positive.
            val fillInIntentIncrease = Intent()
            fillInIntentIncrease.action = "update"
            fillInIntentIncrease.putExtra("extra_counter_id", data.id)
            fillInIntentIncrease.putExtra("extra_counter_value", data.current)
            fillInIntentIncrease.putExtra("extra_action_positive", true)
            fillInIntentIncrease.putExtra("extra_increment_value", data.increment)
            fillInIntentIncrease.putExtra("extra_has_max_value", data.hasLimit)
            fillInIntentIncrease.putExtra("extra_max_value", data.limit)
            view.setOnClickFillInIntent(R.id.iv_increment, fillInIntentIncrease)
            val fillInIntentDecrease = Intent()
            fillInIntentDecrease.action = "update"
            fillInIntentDecrease.putExtra("extra_counter_id", data.id)
            fillInIntentDecrease.putExtra("extra_counter_value", data.current)
            fillInIntentDecrease.putExtra("extra_action_positive", false)
            fillInIntentDecrease.putExtra("extra_increment_value", data.increment)
            fillInIntentDecrease.putExtra("extra_has_max_value", data.hasLimit)
            fillInIntentDecrease.putExtra("extra_max_value", data.limit)
            view.setOnClickFillInIntent(R.id.iv_decrement, fillInIntentDecrease)

            return view
        }

        /**
         * Returning null lets the host show its default loading row.
         */
        override fun getLoadingView(): RemoteViews? = null

        /**
         * Every row uses the single item_counter_widget layout.
         */
        override fun getViewTypeCount(): Int = 1

        /**
         * Ids are counter ids, reported as stable, so a row keeps its counter when the list
         * changes.
         */
        override fun getItemId(position: Int): Long = mData!![position].id.toLong()

        override fun hasStableIds(): Boolean = true

    }

}
