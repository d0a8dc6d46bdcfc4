/*
 * Builds the side menu as an expandable, draggable RecyclerView. A fixed list of options forms the
 * group rows, and the current categories are the child rows of the categories group. The selection
 * is held as selectedGroup plus a selectedChild index. Each method that changes it first calls
 * clearCurrentSelection to rebind the old row, then updates the fields and notifies the new row. A
 * category asked for before it is loaded waits in delaySelectedCategory until updateCategories
 * delivers it. Clicks, long presses and drags are passed to the constructor callbacks, while
 * isActionMode switches the edit and delete buttons on the category rows.
 */
package com.gardeza.countit.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.ChildPositionItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.gardeza.commons.objects.Category
import com.gardeza.countit.R
import com.gardeza.countit.databinding.ItemSideMenuCategoryBinding
import com.gardeza.countit.config.constants.Constants
import com.gardeza.countit.databinding.ItemSideMenuOptionBinding
import com.gardeza.countit.ui.components.AbstractExpandableDraggableViewHolder
import com.gardeza.countit.ui.fragments.SideMenuFragment
import timber.log.Timber

/**
 * User actions leave the adapter through these callbacks. onMoveCategory gets the dragged
 * category, the current list and the target child position, and nothing in this class reorders
 * categories itself.
 */
class SideMenuListAdapterV2(private val options: List<SideMenuOption>,
                            private val recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager,
                            private val onMoveCategory: (Category, List<Category>, Int) -> Unit,
                            private val onOptionClick: (SideMenuOption) -> Unit,
                            private val onCategoryClick: (Category) -> Unit,
                            private val onCategoryActionClick: (Int, Category) -> Unit,
                            private val onCreateCategoryClick: () -> Unit) :
        AbstractExpandableItemAdapter<SideMenuListAdapterV2.BaseGroupViewHolder, SideMenuListAdapterV2.ChildViewHolder>(),
        ExpandableDraggableItemAdapter<SideMenuListAdapterV2.BaseGroupViewHolder, SideMenuListAdapterV2.ChildViewHolder> {


    private var categories: MutableList<Category> = mutableListOf()
    /**
     * Index into categories of the selected child row, or -1 when a group row or nothing is
     * selected; addCategory and deleteCategory shift it to keep it on the same category.
     */
    private var selectedChild = -1
    /**
     * Category requested by setSelected before it was in categories; the next updateCategories
     * consumes it.
     */
    private var delaySelectedCategory: Category? = null

    var selectedGroup: SideMenuOption? = null
    /**
     * Valid only while a child is selected, since it indexes categories directly by selectedChild.
     */
    val selectedCategory: Category get() = categories[selectedChild]


    var isActionMode = false
        set(actionMode) {
            // An unchanged value returns early, so repeated sets do not rebind every category row.
            if (field == actionMode) return
            field = actionMode
            // Only child rows show action-mode state, through their buttons and the suppressed
            // highlight, so only the categories group's children are rebound.
            recyclerViewExpandableItemManager.notifyChildrenOfGroupItemChanged(SideMenuFragment.CATEGORIES_INDEX)
        }

    init {
        // Stable ids come from getGroupId and getChildId, so each row is identified by its option
        // or category id rather than its position.
        setHasStableIds(true)
    }

    /**
     * Selects a top-level option by id; an id that matches no option leaves selectedGroup null.
     */
    fun setSelected(groupId: Long) {
        clearCurrentSelection()
        val newSelection = options.find { it.id == groupId }
        selectedGroup = newSelection
        // Resetting the child index is what lets onBindGroupViewHolder highlight the group row,
        // since it requires selectedChild == -1.
        selectedChild = -1
        recyclerViewExpandableItemManager.notifyGroupItemChanged(options.indexOf(newSelection))
    }

    fun setSelected(category: Category?) {
        clearCurrentSelection()
        // The categories group becomes selectedGroup, but its own row stays unhighlighted while
        // selectedChild is set.
        selectedGroup = options[SideMenuFragment.CATEGORIES_INDEX]
        val newIndex = categories.indexOf(category)
        selectedChild = newIndex
        if (newIndex == -1) {
            // not in the list yet; selected once the categories arrive
            delaySelectedCategory = category
        } else {
            recyclerViewExpandableItemManager.notifyChildItemChanged(SideMenuFragment.CATEGORIES_INDEX, newIndex)
        }
    }

    fun updateCategories(newCategories: List<Category>) {
        // For example, going from 3 to 5 categories reports children 0 to 2 removed and children 0
        // to 4 inserted.
        val previousSize = this.categories.size
        val newSize = newCategories.size
        // Stores a copy, so later changes to the caller's list do not reach the adapter.
        this.categories = newCategories.toMutableList()
        Timber.d("updated categories oldCount=$previousSize newCount=$newSize")
        // Child ids are category ids, so a row's position says nothing of which category it held:
        // the old rows are reported removed and the new ones inserted, and the list pairs the rows
        // present in both by id and rebinds them.
        recyclerViewExpandableItemManager.notifyChildItemRangeRemoved(SideMenuFragment.CATEGORIES_INDEX, 0, previousSize)
        recyclerViewExpandableItemManager.notifyChildItemRangeInserted(SideMenuFragment.CATEGORIES_INDEX, 0, newSize)
        // Retries the pending selection against the new list. It is cleared first, so that a
        // category still missing, which setSelected stores again, waits for the next update.
        val pendingCategory = delaySelectedCategory
        delaySelectedCategory = null
        pendingCategory?.let { setSelected(it) }
    }

    fun addCategory(newCategory: Category) {
        // Notifies the old selected row at its current index, before the insert at position 0
        // shifts the rows down.
        clearCurrentSelection()
        categories.add(0, newCategory)
        selectedGroup = options[SideMenuFragment.CATEGORIES_INDEX]
        selectedChild = 0
        recyclerViewExpandableItemManager.notifyChildItemInserted(SideMenuFragment.CATEGORIES_INDEX, 0)
    }

    fun deleteCategory(category: Category?) {
        val index = categories.indexOf(category)
        if (index != -1) {
            categories.remove(category)
            // The selection stays on its category: rows below the deleted one move up, and a
            // deleted selected category leaves no child selected.
            if (index < selectedChild) selectedChild-- else if (index == selectedChild) selectedChild = -1
            recyclerViewExpandableItemManager.notifyChildItemRemoved(SideMenuFragment.CATEGORIES_INDEX, index)
        }
        // Runs even when the category was not found; once one category or none is left, action
        // mode ends and the remaining row loses its buttons.
        if (categories.size <= 1) isActionMode = false
    }

    /**
     * Rebinds the row whose element equals categoryToUpdate, and the previously selected row; the
     * selection fields are left as they are.
     */
    fun updateCategory(categoryToUpdate: Category?) {
        clearCurrentSelection()
        recyclerViewExpandableItemManager.notifyChildItemChanged(SideMenuFragment.CATEGORIES_INDEX, categories.indexOf(categoryToUpdate))
    }

    /**
     * Rebinds the highlighted row so it redraws with whatever selection the caller sets next; a
     * selected child takes priority over the group.
     */
    private fun clearCurrentSelection() {
        if (selectedChild != -1) {
            recyclerViewExpandableItemManager.notifyChildItemChanged(SideMenuFragment.CATEGORIES_INDEX, selectedChild)
        } else selectedGroup?.let {
            recyclerViewExpandableItemManager.notifyGroupItemChanged(options.indexOf(it))
        }
    }

    override fun getGroupCount() = options.size
    /**
     * Only the categories group (option id 1002) has children. The others never expand to any
     * rows.
     */
    override fun getChildCount(groupPosition: Int) = if (getGroupId(groupPosition) == SideMenuFragment.OPTION_CATEGORY_LIST) categories.size else 0
    override fun getGroupId(groupPosition: Int) = options[groupPosition].id
    /**
     * Children exist only under the categories group, because getChildCount gives 0 for every
     * other group.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int) = categories[childPosition].id.toLong()
    /**
     * View type 1 marks the separator row and 0 every other option; row creation and binding both
     * branch on these two values.
     */
    override fun getGroupItemViewType(groupPosition: Int) = if (options[groupPosition].id == SideMenuFragment.OPTION_SEPARATOR) 1 else 0
    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): BaseGroupViewHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_separator_with_margin, parent, false)
            // Separator rows use the bare base holder and have nothing to bind.
            BaseGroupViewHolder(view)
        } else {
            val binding = ItemSideMenuOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            GroupViewHolder(binding)
        }
    }

    override fun onBindGroupViewHolder(holder: BaseGroupViewHolder, groupPosition: Int, viewType: Int) {
        if (viewType == 0) {
            val option = options[groupPosition]
            (holder as GroupViewHolder).bindView(option, groupPosition, selectedChild == -1 && option == selectedGroup)
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        val binding = ItemSideMenuCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChildViewHolder(binding)
    }

    override fun onBindChildViewHolder(childViewHolder: ChildViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        if (options[groupPosition].id == SideMenuFragment.OPTION_CATEGORY_LIST) {
            // A row is shown selected when its position matches selectedChild; ChildViewHolder
            // hides that highlight while in action mode.
            childViewHolder.bindView(categories[childPosition], childPosition == selectedChild, isActionMode)
        }
    }

    /**
     * The last category can never start a drag, and the range below keeps drops within 0 to
     * size-2; with 5 categories, rows 0 to 3 move only among positions 0 to 3.
     */
    override fun onCheckChildCanStartDrag(childViewHolder: ChildViewHolder, groupPosition: Int, childPosition: Int, x: Int, y: Int) = childPosition != categories.size -1
    override fun onCheckGroupCanStartDrag(baseGroupViewHolder: BaseGroupViewHolder, groupPosition: Int, x: Int, y: Int) = false
    /**
     * Groups never expand by the library's own touch handling; GroupViewHolder toggles expansion
     * in its click listener instead.
     */
    override fun onCheckCanExpandOrCollapseGroup(holder: BaseGroupViewHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean) = false
    override fun onGetChildItemDraggableRange(childViewHolder: ChildViewHolder, groupPosition: Int, childPosition: Int) = ChildPositionItemDraggableRange(0, categories.size - 2)
    override fun onGetGroupItemDraggableRange(baseGroupViewHolder: BaseGroupViewHolder, groupPosition: Int): ItemDraggableRange? = null
    override fun onCheckChildCanDrop(draggingGroupPosition: Int, draggingChildPosition: Int, dropGroupPosition: Int, dropChildPosition: Int) = false
    override fun onCheckGroupCanDrop(draggingGroupPosition: Int, dropGroupPosition: Int) = false
    override fun onChildDragStarted(groupPosition: Int, childPosition: Int) {}
    override fun onChildDragFinished(fromGroupPosition: Int, fromChildPosition: Int, toGroupPosition: Int, toChildPosition: Int, result: Boolean) {}
    override fun onGroupDragStarted(groupPosition: Int) {}
    override fun onGroupDragFinished(fromGroupPosition: Int, toGroupPosition: Int, result: Boolean) {}
    override fun onMoveGroupItem(fromGroupPosition: Int, toGroupPosition: Int) {}

    override fun onMoveChildItem(fromGroupPosition: Int, fromChildPosition: Int, toGroupPosition: Int, toChildPosition: Int) {
        // Called at each move step of a drag with the category now at fromChildPosition; the list
        // is handed over as the adapter holds it.
        onMoveCategory(categories[fromChildPosition], categories, toChildPosition)
    }

    /**
     * Used as is for separator rows and as the base class of option rows.
     */
    open class BaseGroupViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView)

    inner class GroupViewHolder(private val binding: ItemSideMenuOptionBinding) : BaseGroupViewHolder(binding.root) {


        private var itemPosition = 0
        private var itemOption: SideMenuOption? = null

        init {
            // Opens category creation; bindView shows this button only on the categories option
            // row.
            binding.action.setOnClickListener { onCreateCategoryClick() }
        }

        fun bindView(option: SideMenuOption, position: Int, isSelectedOption: Boolean) {
            // Kept for onExpandableItemClickClick, which expands or collapses the group at this
            // position.
            itemPosition = position
            itemOption = option
            binding.rvContainer.isSelected = isSelectedOption
            binding.tvOptionName.setText(option.text)
            binding.ivOptionIcon.setImageResource(option.image)

            // Listeners are set again on each bind because the holder is reused across options;
            // CLICKABLE and SELECTABLE both forward to onOptionClick.
            when (option.mode) {
                ItemMode.CLICKABLE -> binding.rvContainer.setOnClickListener {
                    onOptionClick(option)
                }
                ItemMode.EXPANDABLE -> binding.rvContainer.setOnClickListener {
                    onExpandableItemClickClick()
                }
                ItemMode.SELECTABLE -> binding.rvContainer.setOnClickListener {
                    onOptionClick(option)
                }
                else -> {}
            }
            binding.action.visibility = if (option.id != SideMenuFragment.OPTION_CATEGORY_LIST) View.GONE else View.VISIBLE
        }


        private fun onExpandableItemClickClick() {
            if (recyclerViewExpandableItemManager.isGroupExpanded(itemPosition)) recyclerViewExpandableItemManager.collapseGroup(itemPosition)
            else recyclerViewExpandableItemManager.expandGroup(itemPosition)
        }

    }

    inner class ChildViewHolder(private val binding: ItemSideMenuCategoryBinding) : AbstractExpandableDraggableViewHolder(binding.root) {

        /**
         * Set on every bind; the listeners installed in init read it at click time, so they act on
         * the row's current category.
         */
        private lateinit var category: Category

        init {
            binding.rvContainer.setOnClickListener { onCategoryClick(category) }
            binding.rvContainer.setOnLongClickListener {
                // A long press on any category toggles action mode for all category rows through
                // the isActionMode setter.
                isActionMode = !isActionMode
                true
            }
            // Delete and edit both report the clicked view's id, which is how the callback tells
            // the two actions apart.
            binding.rvDelete.setOnClickListener { onCategoryActionClick(it.id, category) }
            binding.rvEdit.setOnClickListener { onCategoryActionClick(it.id, category) }
        }


        fun bindView(category: Category, isSelected: Boolean, isActionMode: Boolean) {

            this.category = category
            binding.rvContainer.isSelected = isSelected && !isActionMode
            binding.tvCategory.text = category.name
            // The NO_CATEGORY row never shows the buttons; the hidden delete button keeps its
            // space (INVISIBLE), while a hidden edit button takes none (GONE).
            binding.rvDelete.visibility = if (isActionMode && category.id != Constants.NO_CATEGORY) View.VISIBLE else View.INVISIBLE
            binding.rvEdit.visibility = if (isActionMode && category.id != Constants.NO_CATEGORY) View.VISIBLE else View.GONE
        }
    }
}
