/*
 * Spinner adapter over the items_period string array. The closed spinner always shows `value`,
 * while the dropdown lists the options. After setCustomInterval, one extra formatted entry is
 * added to the list and the count grows by one. pickCustomIndex always points at the final entry
 * of the dropdown. Both mutators call notifyDataSetChanged so the spinner redraws.
 */
package com.gardeza.countit.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.gardeza.countit.R

class PeriodSpinnerAdapter(
    context: Context
) : BaseAdapter() {
    private var options: Array<String>
    private var customIntervalStringFormat: String

    /**
     * Null until setCustomInterval is called; afterwards it stays set, and each later call
     * replaces the value.
     */
    private var customInterval: Int? = null
    var value: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        options = context.resources.getStringArray(R.array.items_period)
        customIntervalStringFormat = context.getString(R.string.period_custom)
    }

    fun setCustomInterval(daysRange: Int) {
        customInterval = daysRange
        notifyDataSetChanged()
    }

    fun hasCustomInterval(): Boolean {
        return customInterval != null
    }

    val pickCustomIndex: Int
        get() = if (customInterval == null) options.size - 1 else options.size

    override fun getCount(): Int {
        return options.size + (if (customInterval == null) 0 else 1)
    }

    // With a custom interval set, its entry takes the place before the last option
    override fun getItem(position: Int): String {
        // Example with options A, B, C, D and an interval set: positions 0–2 give A, B and C,
        // position 3 gives the formatted interval, and position 4 gives D.
        return if (customInterval == null) options[position]
        else {
            if (position < options.size - 1) options[position]
            else if (position == options.size - 1) String.format(
                customIntervalStringFormat, customInterval
            )
            else options[position - 1]
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // The closed view ignores position and shows `value`, or empty text while it is null; the
        // cast requires the inflated layout root to be a TextView.
        if (convertView == null) convertView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_period_spinner_selected, parent, false)
        (convertView as TextView).text = value
        return convertView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView: View? = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_period_spinner, parent, false)
            viewHolder = ViewHolder(convertView.findViewById(R.id.spinner_item)!!)
            convertView.tag = viewHolder
        } else viewHolder = convertView.tag as ViewHolder
        viewHolder.tvText.text = getItem(position)
        return convertView
    }

    private class ViewHolder(val tvText: TextView)
}
