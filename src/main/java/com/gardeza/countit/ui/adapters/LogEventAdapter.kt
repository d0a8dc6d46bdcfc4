/*
 * Shows a list of LogEvent rows, using a two-line layout when an event's description is null or
 * empty and a three-line layout otherwise. setData replaces the list and sends range notifications
 * based only on the size change: the shared prefix is marked changed, and the tail is then removed
 * or inserted. Each holder keeps the event and position from its last bind, and its click listener
 * hands both to onItemClick. Rows are enabled only for INCREMENT, DECREMENT and RESTART events.
 * The first and last rows get extra top or bottom padding, and the last row hides its separator.
 */
package com.gardeza.countit.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gardeza.commons.utils.Utils
import com.gardeza.countit.R
import com.gardeza.countit.database.LogEvent
import com.gardeza.countit.databinding.ItemLogEventThreeLinesBinding
import com.gardeza.countit.databinding.ItemLogEventTwoLinesBinding
import com.gardeza.countit.managers.DateFormatManager

class LogEventAdapter(
    context: Context, eventData: List<LogEvent>,
    val onItemClick: (LogEvent, Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var eventData: List<LogEvent>
    /**
     * Pixel size of the list_extra_padding dimension, truncated to an int; used as the top padding
     * of the first row and the bottom padding of the last.
     */
    private var extraPadding: Int

    init {
        this.eventData = eventData
        extraPadding = context.resources.getDimension(R.dimen.list_extra_padding).toInt()
    }

    /**
     * Does not compare events, so every row that still exists is rebound even if its event is
     * unchanged. This also refreshes the row that was last before, whose separator and padding
     * depend on the list size.
     */
    fun setData(newData: List<LogEvent>) {
        val oldSize = eventData.size
        val newSize = newData.size
        this.eventData = newData
        if (oldSize == newSize) {
            notifyItemRangeChanged(0, newData.size)
        } else if (oldSize > newSize) {
            notifyItemRangeChanged(0, newSize)
            // Example: old size 5 and new size 3 mark rows 0–2 changed, then remove 2 rows
            // starting at index 3.
            notifyItemRangeRemoved(newSize, oldSize - newSize)
        } else {
            notifyItemRangeChanged(0, oldSize)
            // Example: old size 2 and new size 5 mark rows 0–1 changed, then insert 3 rows
            // starting at index 2, so the old last row regains its separator.
            notifyItemRangeInserted(oldSize, newSize - oldSize)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val hasDescription = !eventData[position].description.isNullOrEmpty()
        // Null and "" both count as no description. The type changes if a rebind gives a row a
        // description, so the row then gets the other layout.
        return if (hasDescription) TYPE_THREE_LINES else TYPE_TWO_LINES
    }

    override fun getItemCount(): Int {
        return eventData.size
    }

    /**
     * getItemViewType only returns the two companion constants, so any other viewType ends in the
     * exception.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TWO_LINES -> TwoLineViewHolder(
                ItemLogEventTwoLinesBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            TYPE_THREE_LINES -> ThreeLineViewHolder(
                ItemLogEventThreeLinesBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            else -> throw Exception("Unexpected viewType=$viewType")
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // isFirst and isLast are computed against the current list. In a one-item list both are
        // true, so that row gets padding at both ends and no separator.
        if (holder is TwoLineViewHolder) {
            holder.bind(
                eventData[position], position,
                position == eventData.size - 1, position == 0
            )
        } else if (holder is ThreeLineViewHolder) {
            holder.bind(
                eventData[position], position,
                position == eventData.size - 1, position == 0
            )
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so they follow the row slot rather than the event shown in it.
        return position.toLong()
    }

    inner class TwoLineViewHolder(val binding: ItemLogEventTwoLinesBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Assigned by bind before the row can be tapped; the listener registered in init reads it
         * only when clicked.
         */
        private lateinit var event: LogEvent
        private var position = 0

        init {
            binding.root.setOnClickListener { onItemClick(event, position) }
        }

        fun bind(logEvent: LogEvent, position: Int, isLast: Boolean, isFirst: Boolean) {
            this.position = position
            this.event = logEvent
            binding.apply {
                tvAction.setText(logEvent.eventType.string)
                tvAction.setTextColor(ContextCompat.getColor(itemView.context, logEvent.eventType.color))
                tvTimestamp.text = DateFormatManager.formatLogEventDate(logEvent.timestamp)
                tvValue.text = Utils.formatNumber(logEvent.value)
                // The separator is hidden only on the last row, so no line is drawn below the
                // list.
                separator.root.visibility = if (!isLast) View.VISIBLE else View.GONE
                root.setPadding(
                    0, if (isFirst) extraPadding else 0,
                    0, if (isLast) extraPadding else 0
                )
                // A disabled root does not fire its click listener, so only these three event
                // types reach onItemClick; every other type gets a row that cannot be tapped.
                root.isEnabled = when (logEvent.eventType) {
                    LogEvent.EventType.INCREMENT, LogEvent.EventType.DECREMENT, LogEvent.EventType.RESTART -> true
                    else -> false
                }
            }
        }
    }

    inner class ThreeLineViewHolder(val binding: ItemLogEventThreeLinesBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private lateinit var event: LogEvent
        private var position = 0

        init {
            binding.root.setOnClickListener { onItemClick(event, position) }
        }

        fun bind(logEvent: LogEvent, position: Int, isLast: Boolean, isFirst: Boolean) {
            this.event = logEvent
            this.position = position
            binding.apply {
                tvAction.setText(logEvent.eventType.string)
                tvAction.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        logEvent.eventType.color
                    )
                )
                tvTimestamp.text = DateFormatManager.formatLogEventDate(logEvent.timestamp)
                tvValue.text = Utils.formatNumber(logEvent.value)
                // Recomputed on every bind so the description view stays consistent with the text
                // set on the next line.
                tvDescription.visibility =
                    if (logEvent.description.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvDescription.text = logEvent.description
                separator.root.visibility = if (!isLast) View.VISIBLE else View.GONE
                root.setPadding(
                    0, if (isFirst) extraPadding else 0,
                    0, if (isLast) extraPadding else 0
                )
                root.isEnabled = when (logEvent.eventType) {
                    LogEvent.EventType.INCREMENT, LogEvent.EventType.DECREMENT, LogEvent.EventType.RESTART -> true
                    else -> false
                }
            }
        }
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder; they only
         * need to differ from each other.
         */
        private const val TYPE_TWO_LINES = 1
        private const val TYPE_THREE_LINES = 2
    }
}
