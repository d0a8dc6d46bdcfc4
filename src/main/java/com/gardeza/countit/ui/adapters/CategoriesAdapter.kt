/*
 * Shows a list of Category items in a RecyclerView and lets the user drag rows to reorder them
 * through the advrecyclerview draggable interface. The adapter does not reorder its own list:
 * onMoveItem only passes the dragged category, the current list and the target position to
 * onMoveCategory. The new order appears only when the caller hands a fresh list to updateData,
 * which rebinds every row. Row clicks and delete-button clicks reach their callbacks through the
 * Category last bound to each ViewHolder.
 */
package com.gardeza.countit.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.gardeza.commons.objects.Category
import com.gardeza.countit.databinding.ItemCategoryBinding

class CategoriesAdapter(
    categories: List<Category>,
    val onMoveCategory: (category: Category, categories: List<Category>, newPosition: Int) -> Unit,
    val onDeleteCategory: (category: Category) -> Unit,
    val onCategoryClick: (category: Category) -> Unit,
) : RecyclerView.Adapter<CategoriesAdapter.ViewHolder>(), DraggableItemAdapter<CategoriesAdapter.ViewHolder> {

    private var data: List<Category> = categories

    init {
        // Row identity comes from getItemId, so category ids should be unique within the list for
        // rows to be tracked correctly.
        setHasStableIds(true)
    }

    fun updateData(categories: List<Category>) {
        data = categories
        notifyDataSetChanged()
    }

    fun getItem(position: Int) = data[position]

    override fun onCheckCanStartDrag(holder: ViewHolder, position: Int, x: Int, y: Int) = true

    /**
     * Every row may be dragged across the whole list, from index 0 to the last index.
     */
    override fun onGetItemDraggableRange(holder: ViewHolder, position: Int) =
        ItemDraggableRange(0, data.size - 1)

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int) = true

    override fun onItemDragStarted(position: Int) {
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
    }

    override fun onMoveItem(fromPosition: Int, toPosition: Int) =
        onMoveCategory(data[fromPosition], data, toPosition)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCategoryBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(data[position], position)
    }

    override fun getItemId(position: Int) = data[position].id.toLong()

    override fun getItemCount() = data.size

    inner class ViewHolder(
        val binding: ItemCategoryBinding
    ) : AbstractDraggableItemViewHolder(binding.root) {
        private lateinit var category: Category
        private var position = 0

        /**
         * Listeners are set once per holder and read the category field at click time, so a
         * recycled holder reports whichever category bindView set last.
         */
        init {
            binding.rvDelete.setOnClickListener {
                onDeleteCategory(category)
            }

            binding.root.setOnClickListener {
                onCategoryClick(category)
            }
        }

        fun bindView(category: Category, position: Int) {
            this.category = category
            this.position = position

            binding.tvCategory.text = category.name
        }
    }
}
