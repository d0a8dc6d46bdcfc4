/*
 * Lists one row per DateFormatType entry, each showing the same date formatted with the format
 * whose index equals the row position. The date is captured once, when the adapter is built, so
 * every row and selectionText render the same instant. Tapping a row passes its position to the
 * constructor callback. selectedIndex holds the chosen index, and selectionText formats the stored
 * date with it.
 */
package com.gardeza.countit.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gardeza.countit.databinding.ItemMaterialSpinnerBinding
import com.gardeza.countit.managers.DateFormatManager
import com.gardeza.countit.managers.DateFormatType
import java.util.Date

class DateFormatSpinnerAdapter(private var callback: (Int) -> Unit) : RecyclerView.Adapter<DateFormatSpinnerAdapter.ItemViewHolder>() {
    /**
     * Captured once so that rebinding a row later still shows the same moment as the other rows.
     */
    private val currentDate = Date()
    var selectedIndex = 0
        set(index) {
            field = index
            // Rebinds every row whenever the selection changes, including when it is set to the
            // same index.
            notifyDataSetChanged()
        }

    val selectionText: String
        get() = DateFormatManager.formatLogEventDate(currentDate, selectedIndex)
    override fun getItemCount(): Int {
        return DateFormatType.entries.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            ItemMaterialSpinnerBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            callback
        )
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.setData(DateFormatManager.formatLogEventDate(currentDate, position), position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ItemViewHolder(val binding: ItemMaterialSpinnerBinding, val callback: (Int) -> Unit) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Set on each bind; the click listener added in init reads it at tap time, so a recycled
         * holder reports the row it currently shows.
         */
        private var position = 0

        init {
            binding.root.setOnClickListener {
                callback(
                    position
                )
            }
        }

        fun setData(text: String, position: Int) {
            this.position = position
            binding.tvOption.text = text
        }
    }
}
