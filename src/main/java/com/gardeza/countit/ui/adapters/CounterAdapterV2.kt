/*
 * Shows counters as draggable list rows with increment and decrement buttons, and supports a
 * selection mode for picking several counters. Setting data redraws every row. Each ViewHolder
 * binds one Counter and routes taps: a content tap or long press goes to the constructor
 * callbacks, while a button tap or long press goes through an optional description dialog into
 * doAction. doAction changes the Counter in place, redraws the row, then passes it to
 * CounterManager and refreshes the widget. selectedIds and isSelecting are shared between the
 * selection methods and bindView, which reads them to mark rows and turn off the buttons while
 * selecting.
 */
package com.gardeza.countit.ui.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.gardeza.commons.objects.Counter
import com.gardeza.commons.utils.FormatUtils
import com.gardeza.countit.ActivityUtils
import com.gardeza.countit.R
import com.gardeza.countit.database.LogEvent
import com.gardeza.countit.databinding.ItemCounterBinding
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.managers.PreferencesManager
import com.gardeza.countit.ui.components.AbstractExpandableDraggableViewHolder
import com.gardeza.countit.util.Utils
import com.gardeza.countit.util.getBaseMaterialDialog
import com.gardeza.iap.v2.InAppPurchaseModule
import java.lang.ref.WeakReference
import java.math.BigDecimal
import timber.log.Timber

@SuppressLint("ClickableViewAccessibility")
class CounterAdapterV2(
    activity: AppCompatActivity,
    val counterManager: CounterManager,
    val allowLongPress: Boolean,
    val onItemClick: (counter: Counter, position: Int) -> Unit,
    val onItemLongClick: () -> Unit,
    val onMoveItem: (Counter, Counter) -> Unit,
) : RecyclerView.Adapter<AbstractDraggableItemViewHolder>(), DraggableItemAdapter<AbstractExpandableDraggableViewHolder> {
    /**
     * A WeakReference does not keep the activity from being collected, so get() can return null
     * and the decimal dialog is then skipped.
     */
    private var weakActivity = WeakReference(activity)
    private var isSelecting = false
    /**
     * Created on first use, which only happens when a long-press value is checked for decimals.
     */
    private val limitsAndDecimalsViewModel by lazy { InAppPurchaseModule.createProductViewModel("counter_limits") }
    /**
     * Holds counter ids in the order they were picked, and getSelection keeps that order.
     */
    private val selectedIds = mutableListOf<Int>()

    var data: List<Counter> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // Stable ids come from getItemId, which returns the counter id, so rows keep their
        // identity across notifyDataSetChanged.
        setHasStableIds(true)
    }

    /**
     * Both start and stop clear the selection, so each selection session begins empty.
     */
    fun startSelectMode() {
        isSelecting = true
        selectedIds.clear()
        notifyDataSetChanged()
    }

    fun stopSelectMode() {
        isSelecting = false
        selectedIds.clear()
        notifyDataSetChanged()
    }

    /**
     * Toggles one id: for example, calling it twice with id 5 adds and then removes it, and only
     * that row is redrawn.
     */
    fun setSelected(id: Int, position: Int) {
        if (selectedIds.contains(id)) selectedIds.remove(id)
        else selectedIds.add(id)
        notifyItemChanged(position)
    }

    /**
     * If every row is selected, this clears the selection; otherwise it adds only the missing ids,
     * so with ids 1, 2 and 3 and only 1 picked, it adds 2 and 3 without duplicating 1.
     */
    fun toggleSelectAll() {
        if (hasAllSelected()) selectedIds.clear()
        else data.forEach { if (!selectedIds.contains(it.id)) selectedIds.add(it.id) }
        notifyDataSetChanged()
    }

    /**
     * Ids with no matching counter in data are dropped rather than returned as null.
     */
    fun getSelection() = selectedIds.map { id -> data.firstOrNull { it.id == id } }.filterNotNull()

    /**
     * Compares counts only, not which ids are held.
     */
    fun hasAllSelected() = data.size == selectedIds.size

    fun isSelectionMode() = isSelecting

    fun hasSelection() = selectedIds.isNotEmpty()

    /**
     * Changes the matching Counter object in place, and an unknown id changes nothing but still
     * redraws every row.
     */
    fun updateCounterValue(id: Int, newValue: Double) {
        data.firstOrNull { it.id == id }?.let { it.current = newValue }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemCounterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: AbstractDraggableItemViewHolder, position: Int) {
        // Only this adapter's own ViewHolder type is bound, and any other holder is left
        // untouched.
        if (holder is ViewHolder) holder.bindView(data[getTranslatedPosition(position)], position)
    }

    override fun getItemCount(): Int = data.size

    override fun getItemId(position: Int): Long = data[getTranslatedPosition(position)].id.toLong()

    override fun getItemViewType(position: Int): Int = 0

    /**
     * Any row may be dragged and dropped anywhere from the first row to the last.
     */
    override fun onCheckCanStartDrag(holder: AbstractExpandableDraggableViewHolder, position: Int, x: Int, y: Int) = true

    override fun onGetItemDraggableRange(holder: AbstractExpandableDraggableViewHolder, position: Int): ItemDraggableRange =
        ItemDraggableRange(0, data.size - 1)

    override fun onItemDragStarted(position: Int) {
        /*do nothing*/
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int) = true

    /**
     * The list itself is not reordered here; the two counters at the source and target positions
     * are handed to the callback.
     */
    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        onMoveItem.invoke(data[getTranslatedPosition(fromPosition)], data[getTranslatedPosition(toPosition)])
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        /*do nothing*/
    }

    /**
     * Returns the position unchanged, so adapter positions are direct indices into data.
     */
    private fun getTranslatedPosition(position: Int) = position

    inner class ViewHolder(private val binding: ItemCounterBinding) : AbstractExpandableDraggableViewHolder(binding.root) {
        /**
         * counter and position are set by bindView, and all listeners act on whatever was bound
         * most recently.
         */
        private lateinit var counter: Counter
        private var position = -1

        init {
            binding.rvContent.setOnClickListener { onContentClick() }
            // Returns false, so this listener does not mark the long press as consumed.
            binding.rvContent.setOnLongClickListener {
                onContentLongClick()
                false
            }
            binding.rvDecrement.apply {
                // Both buttons share the same handlers and are told apart by view id.
                setOnClickListener(this@ViewHolder::onActionClick)
                setOnLongClickListener(this@ViewHolder::onActionLongClick)
            }
            binding.rvIncrement.apply {
                setOnClickListener(this@ViewHolder::onActionClick)
                setOnLongClickListener(this@ViewHolder::onActionLongClick)
            }
        }

        fun bindView(newCounter: Counter, position: Int) {
            this.position = position
            this.counter = newCounter
            val isSelected = selectedIds.contains(counter.id)
            // 0 and -1 both mean "no custom color", falling back to white
            val color = if (counter.color != Color.TRANSPARENT && counter.color != Color.WHITE) counter.color else Color.WHITE
            // This result picks between light and dark icons and text so they stay readable on the
            // row color.
            val isColorDark = Utils.isPerceivedDark(color)
            itemView.setBackgroundColor(color)
            binding.rvContent.isSelected = isSelected
            binding.tvTitle.text = counter.title
            val hasRecurrence = counter.recurrence.isNullOrEmpty().not()
            // The start drawable is the empty recurrence icon and the end one is the light or dark
            // icon; a resource id of 0 means no drawable.
            binding.tvTitle.setCompoundDrawablesWithIntrinsicBounds(if (hasRecurrence) R.drawable.ic_recurrence_empty else 0, 0, if (hasRecurrence) if (isColorDark) R.drawable.ic_recurrence_light_16dp else R.drawable.ic_recurrence_dark_16dp else 0, 0)
            binding.tvValue.text = FormatUtils.formatCounterValue(counter, itemView.context.getString(R.string.max_of))
            val textColor = Utils.buildTextColor(itemView.context, isColorDark)
            binding.tvTitle.setTextColor(textColor)
            binding.tvValue.setTextColor(textColor)
            binding.ivDecrement.setImageResource(if (isColorDark) R.drawable.ic_decrement_white_24dp else R.drawable.ic_decrement_dark_24dp)
            binding.ivIncrement.setImageResource(if (isColorDark) R.drawable.ic_increment_white_24dp else R.drawable.ic_increment_dark_24dp)
            // While selecting, the buttons cannot be tapped or long-pressed, and a long press on
            // the content also needs allowLongPress.
            binding.rvDecrement.isClickable = isSelectionMode().not()
            binding.rvDecrement.isLongClickable = isSelecting.not()
            binding.rvIncrement.isClickable = isSelecting.not()
            binding.rvIncrement.isLongClickable = isSelecting.not()
            binding.rvContent.isLongClickable = isSelecting.not() && allowLongPress
        }

        private fun onActionClick(v: View) {
            val isIncrement = v.id == R.id.rv_increment
            // A plain tap changes the counter by its own increment step in both directions.
            requestDescription(isIncrement, counter.increment)
        }

        private fun onContentClick() {
            onItemClick(counter, position)
        }

        private fun onContentLongClick() {
            onItemLongClick()
        }

        private fun onActionLongClick(v: View): Boolean {
            val isIncrement = v.id == R.id.rv_increment

            itemView.context.getBaseMaterialDialog()
                .title(if (isIncrement) R.string.increment_by else R.string.decrement_by)
                .customView(R.layout.dialog_value_picker, false)
                .cancelable(true)
                .autoDismiss(true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive { dialog, _ ->
                    (dialog.findViewById<View>(R.id.et_value) as? EditText)?.text?.let {
                        // Text that is no number, such as "." or "-", changes nothing, as empty
                        // text does.
                        if (it.isNotEmpty()) {
                            val change = it.toString().toDoubleOrNull() ?: return@let
                            // Without the product, a change that Utils.isDecimal flags, such as
                            // 0.5, opens the decimal dialog instead of being applied.
                            if (!limitsAndDecimalsViewModel.hasProductNow() && Utils.isDecimal(change)) {
                                weakActivity.get()?.let { Utils.showDecimalDialog(it) }
                            } else {
                                requestDescription(isIncrement, change)
                            }
                        }
                    }
                }
                .onNegative { dialog, _ -> dialog.dismiss() }
                .show()

            // Returning true consumes the long press so no plain tap follows it.
            return true
        }

        /**
         * When the counter asks for a description, Done applies the change with the typed text,
         * Skip applies it with null, and Cancel drops it.
         */
        private fun requestDescription(isIncrement: Boolean, change: Double) {
            if (counter.requestDescription) {
                itemView.context.getBaseMaterialDialog()
                    .title(R.string.description_dialog_title)
                    .customView(R.layout.dialog_description, false)
                    .cancelable(true)
                    .autoDismiss(true)
                    .positiveText(R.string.done)
                    .neutralText(R.string.skip)
                    .negativeText(R.string.cancel)
                    .onPositive { dialog, _ -> doAction(isIncrement, change, (dialog.findViewById<View>(R.id.et_description) as? EditText)?.text.toString()) }
                    .onNeutral { _, _ -> doAction(isIncrement, change, null) }
                    .onNegative { dialog, _ -> dialog.dismiss() }
                    .show()
            } else doAction(isIncrement, change, null)
        }

        private fun doAction(isIncrement: Boolean, change: Double, description: String?) {
            val shouldVibrate = PreferencesManager.getPreferenceValue(R.string.settings_vibrate, itemView.context)
            val isLimitReached: Boolean
            val eventType: LogEvent.EventType
            if (isIncrement) {
                // BigDecimal.valueOf uses the double's shortest decimal form, so 0.1 plus 0.2
                // gives 0.3 instead of 0.30000000000000004.
                var newValue = BigDecimal.valueOf(counter.current).add(BigDecimal.valueOf(change)).toDouble()
                // Only a value strictly above the limit counts: with limit 10, current 9 and
                // change 3, 12 is clamped to 10 and flagged, while reaching exactly 10 is not.
                isLimitReached = counter.hasLimit && newValue > counter.limit
                Timber.d("increment current=${counter.current};increment $change;value=$newValue;description=$description")
                if (isLimitReached) newValue = counter.limit
                counter.current = newValue
                eventType = LogEvent.EventType.INCREMENT
            } else {
                // Decrement has no bound here, so 1 minus 3 stores -2.
                isLimitReached = false
                Timber.d("decrement current=${counter.current};increment=$change;description=$description")
                counter.current = BigDecimal.valueOf(counter.current).subtract(BigDecimal.valueOf(change)).toDouble()
                eventType = LogEvent.EventType.DECREMENT
            }
            // Both directions stamp the change time.
            counter.timestamp = System.currentTimeMillis()
            // Hitting the limit vibrates with the flag set to true, or shows a toast when
            // vibration is off; any other change vibrates only when vibration is on.
            if (isLimitReached) {
                if (shouldVibrate) Utils.vibrate(itemView.context, true)
                else Toast.makeText(itemView.context, R.string.counter_limit_reached, Toast.LENGTH_SHORT).show()
            } else if (shouldVibrate) Utils.vibrate(itemView.context, false)
            // The row is redrawn from the updated in-memory counter before CounterManager is
            // called.
            notifyItemChanged(position)
            counterManager.updateCounter(counter, isLimitReached, eventType, description, false, false)
            // Refreshes the home-screen widget after the stored value has been updated.
            ActivityUtils.updateWidget(itemView.context)
        }
    }
}
