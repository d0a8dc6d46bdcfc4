/*
 * Feeds a side menu shown in an expandable RecyclerView: group rows come from parallel lists of
 * text resource ids, icons and item modes, and the group whose text is opt_categories_list expands
 * into one child row per Category. One selection is kept as a group index plus a child index, and
 * each change redraws the old and new rows through the expandable item manager rather than the
 * whole list. Many category notifications name group position 1 directly, so the categories entry
 * is expected at index 1 of mTexts. Category rows can be dragged and, in action mode, edited or
 * deleted; moves and row actions go back to the caller through IListener.
 */
package com.gardeza.countit.ui.adapters;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ChildPositionItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.gardeza.commons.Log;
import com.gardeza.commons.objects.Category;
import com.gardeza.countit.R;
import com.gardeza.countit.config.constants.Constants;
import com.gardeza.countit.ui.components.AbstractExpandableDraggableViewHolder;
import com.gardeza.countit.ui.components.RippleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Group holders share the BaseGroupViewHolder type, so separator rows and option rows can be
 * created and bound through one set of group callbacks.
 */
public class SideMenuListAdapter extends AbstractExpandableItemAdapter<SideMenuListAdapter.BaseGroupViewHolder, SideMenuListAdapter.ChildViewHolder>
        implements ExpandableDraggableItemAdapter<SideMenuListAdapter.BaseGroupViewHolder, SideMenuListAdapter.ChildViewHolder> {

    /**
     * Chooses how GroupViewHolder.bindView wires a row: EXPANDABLE toggles expansion on click,
     * SELECTABLE and CLICKABLE pass ripple completion to the shared listener with different ripple
     * styles, and NONE removes both handlers.
     */
    public enum ItemMode {NONE, SELECTABLE, CLICKABLE, EXPANDABLE}

    private LayoutInflater mInflater;

    /**
     * mTexts, mImages and mItemModes are read by the same group position, so they must have equal
     * length; a text of -1 marks a separator row, and the text ids also serve as stable group ids.
     */
    private List<Integer> mTexts;
    private List<Integer> mImages;
    private List<ItemMode> mItemModes;

    private RippleView.OnRippleListener mListener;
    private IListener mIListener;

    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    /**
     * A group index with child -1 means the group row itself is selected; both at -1 means nothing
     * is selected.
     */
    private int mSelectedGroup = -1;
    private int mSelectedChild = -1;

    private List<Category> mCategories = new ArrayList<>();
    private boolean mActionMode = false;

    /**
     * Holds a category whose selection was requested before it appeared in mCategories;
     * updateCategories retries it.
     */
    private Category delaySelectedCategory;

    public SideMenuListAdapter(Context context, List<Integer> texts, List<Integer> images,
                               List<ItemMode> itemModes, RippleView.OnRippleListener listener,
                               IListener iListener, RecyclerViewExpandableItemManager recyclerViewExpandableItemManager) {
        mInflater = LayoutInflater.from(context);
        mTexts = texts;
        mImages = images;
        mItemModes = itemModes;
        mListener = listener;
        mIListener = iListener;

        mRecyclerViewExpandableItemManager = recyclerViewExpandableItemManager;

        // Stable ids come from text resource ids for groups and from Category ids for children.
        setHasStableIds(true);
    }

    /**
     * The old row is redrawn before the indexes change, because clearCurrentSelection finds that
     * row from the current indexes.
     */
    public void setSelected(int id) {
        clearCurrentSelection();
        mSelectedGroup = mTexts.indexOf(id);
        mSelectedChild = -1;
        mRecyclerViewExpandableItemManager.notifyGroupItemChanged(mSelectedGroup);
    }

    public void setSelected(Category category) {
        clearCurrentSelection();

        // Example: with categories [A, B, C], selecting B sets the group to the categories entry
        // and the child to 1.
        mSelectedGroup = mTexts.indexOf(R.string.opt_categories_list);
        mSelectedChild = mCategories.indexOf(category);

        // if not found then we are waiting for categories to be loaded
        if (mSelectedChild == -1) {
            delaySelectedCategory = category;
        } else {
            mRecyclerViewExpandableItemManager.notifyChildItemChanged(mSelectedGroup, mSelectedChild);
        }
    }

    /**
     * Requires a selected group; the result is that group's text resource id.
     */
    public int getSelectedGroupId() {
        return mTexts.get(mSelectedGroup);
    }

    /**
     * Requires a selected child; with mSelectedChild at -1 the list lookup fails.
     */
    public Category getSelectedCategory() {
        return mCategories.get(mSelectedChild);
    }

    public void setActionMode(boolean actionMode) {
        if (mActionMode != actionMode) {
            mActionMode = actionMode;
            // Redraws every category row so each one shows or hides its edit and delete controls
            // and its selected look; nothing is sent when the mode is unchanged.
            mRecyclerViewExpandableItemManager.notifyChildrenOfGroupItemChanged(1);
        }
    }

    public boolean isInActionMode() {
        return mActionMode;
    }

    /**
     * Keeps the given list itself and sends a minimal notification: the rows both lists share are
     * marked changed, and the extra rows are marked inserted or removed. Example: going from 5 to
     * 3 marks rows 0 to 2 changed and removes 2 rows starting at 3; going from 2 to 4 marks rows 0
     * and 1 changed and inserts 2 rows at 2. A null list counts as 0.
     */
    public void updateCategories(List<Category> categories) {
        int oldCount = mCategories == null ? 0 : mCategories.size();
        int newCount = categories == null ? 0 : categories.size();
        mCategories = categories;

        Log.d(this, "updated categories oldCount=" + oldCount + " newCount=" + newCount);

        if (oldCount > newCount) {
            mRecyclerViewExpandableItemManager.notifyChildItemRangeChanged(1, 0, newCount);
            mRecyclerViewExpandableItemManager.notifyChildItemRangeRemoved(1, newCount, oldCount - newCount);
        } else if (oldCount < newCount) {
            mRecyclerViewExpandableItemManager.notifyChildItemRangeChanged(1, 0, oldCount);
            mRecyclerViewExpandableItemManager.notifyChildItemRangeInserted(1, oldCount, newCount - oldCount);
        } else {
            mRecyclerViewExpandableItemManager.notifyChildItemRangeChanged(1, 0, newCount);
        }

        // Runs after the new list is in place, so indexOf can find the category. The pending one
        // is cleared first, so that one still missing, which setSelected stores again, waits on.
        if (delaySelectedCategory != null) {
            Category pendingCategory = delaySelectedCategory;
            delaySelectedCategory = null;
            setSelected(pendingCategory);
        }
    }

    /**
     * The new category goes to the top and becomes the selection; the old selected row is redrawn
     * first, while its indexes still point to it.
     */
    public void addCategory(Category category) {
        clearCurrentSelection();
        mCategories.add(0, category);
        mSelectedGroup = mTexts.indexOf(R.string.opt_categories_list);
        mSelectedChild = 0;
        mRecyclerViewExpandableItemManager.notifyChildItemInserted(1, 0);
    }

    public void deleteCategory(Category category) {
        int position = mCategories.indexOf(category);
        if (position != -1) {
            mCategories.remove(category);
            // The selection stays on its category: rows below the deleted one move up, and a
            // deleted selected category leaves no child selected.
            if (position < mSelectedChild) {
                mSelectedChild--;
            } else if (position == mSelectedChild) {
                mSelectedChild = -1;
            }
            // Example: with child 3 selected, deleting position 1 moves the selection to 2; the
            // notification follows the list change so the manager sees the new count.
            mRecyclerViewExpandableItemManager.notifyChildItemRemoved(1, position);
        }

        // Runs even when the category was not found, so action mode ends whenever one or no
        // categories remain.
        if (mCategories.size() <= 1) {
            setActionMode(false);
        }
    }

    /**
     * Redraws the previously selected row and the updated category row without changing the
     * selection indexes.
     */
    public void updateCategory(Category category) {
        clearCurrentSelection();
        int position = mCategories.indexOf(category);
        mRecyclerViewExpandableItemManager.notifyChildItemChanged(1, position);
    }

    /**
     * Only redraws the row at the current indexes; callers set the new indexes afterwards, and the
     * rebind then shows it unselected.
     */
    private void clearCurrentSelection() {
        if (mSelectedChild != -1) {
            mRecyclerViewExpandableItemManager.notifyChildItemChanged(mSelectedGroup, mSelectedChild);
        } else if (mSelectedGroup != -1) {
            mRecyclerViewExpandableItemManager.notifyGroupItemChanged(mSelectedGroup);
        }
    }

    @Override
    public int getGroupCount() {
        return mTexts.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Only the categories group has children, and a null category list gives none.
        return (((int) getGroupId(groupPosition)) == R.string.opt_categories_list) ?
                (mCategories == null ? 0 : mCategories.size() ) : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // This method need to return unique value within all group items.
        return mTexts.get(groupPosition);
    }

    /**
     * Child ids come from Category.getId, so two categories with the same id would clash under
     * stable ids.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method need to return unique value within all child items belonging to the same parent group.
        return mCategories.get(childPosition).getId();
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // View type 1 is a separator, chosen by a text of -1; every other group uses type 0.
        return (mTexts.get(groupPosition) == -1 ? 1 : 0);
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public BaseGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Separator rows get a plain holder that is never bound, which is why
        // onBindGroupViewHolder acts only on type 0.
        if (viewType == 1) {
            return new BaseGroupViewHolder(mInflater.inflate(R.layout.item_separator_with_margin, parent, false));
        } else {
            return new GroupViewHolder(mInflater.inflate(R.layout.item_side_menu_option, parent, false),
                    mListener, mRecyclerViewExpandableItemManager);
        }
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(mInflater.inflate(R.layout.item_side_menu_category, parent, false),
                mListener, mIListener);
    }

    @Override
    public void onBindGroupViewHolder(BaseGroupViewHolder holder, int groupPosition, int viewType) {
        if (viewType == 0) {
            ((GroupViewHolder) holder).bindView(mTexts.get(groupPosition), mImages.get(groupPosition), mItemModes.get(groupPosition),
                    groupPosition, (mSelectedChild == -1 && groupPosition == mSelectedGroup));
        }
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // Binds only rows under the categories group, matching getChildCount, which gives every
        // other group zero children.
        if (((int) getGroupId(groupPosition)) == R.string.opt_categories_list) {
            holder.bindView(mCategories.get(childPosition), (childPosition == mSelectedChild), mActionMode);
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(BaseGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // The library's own tap handling never expands a group; EXPANDABLE rows toggle through
        // GroupViewHolder.onClick instead.
        return false;
    }

    @Override
    public boolean onCheckChildCanStartDrag(ChildViewHolder holder, int groupPosition, int childPosition, int x, int y) {
        // The last category cannot be dragged, and the range below keeps others from being dropped
        // into its slot. Example: with 4 categories, rows 0 to 2 can move within 0 to 2, and row 3
        // stays last.
        return childPosition != (mCategories.size() - 1);
    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(ChildViewHolder holder, int groupPosition, int childPosition) {
        return new ChildPositionItemDraggableRange(0, mCategories.size() - 2);
    }

    @Override
    public void onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        // mCategories is not reordered here; the listener gets the moved category, the adapter's
        // own list and the target index, and must apply the move.
        mIListener.onMoveCategory(mCategories.get(fromChildPosition), mCategories, toChildPosition);
    }

    @Override
    public boolean onCheckGroupCanStartDrag(BaseGroupViewHolder holder, int groupPosition, int x, int y) {
        // Groups never drag, so they need no draggable range and no move handling.
        return false;
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(BaseGroupViewHolder holder, int groupPosition) {
        return null;
    }

    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {

    }

    static class BaseGroupViewHolder extends AbstractExpandableItemViewHolder {

        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class GroupViewHolder extends BaseGroupViewHolder implements View.OnClickListener {

        private RippleView rvContainer;
        private TextView tvName;
        private ImageView ivIcon;
        private RippleView rvAction;

        private RippleView.OnRippleListener listener;
        private RecyclerViewExpandableItemManager recyclerViewExpandableItemManager;

        /**
         * The group position from the last bind, used by onClick to toggle that group.
         */
        private int position;

        public GroupViewHolder(View itemView, RippleView.OnRippleListener listener,
                               RecyclerViewExpandableItemManager recyclerViewExpandableItemManager) {
            super(itemView);

            rvContainer = itemView.findViewById(R.id.rv_container);
            tvName = itemView.findViewById(R.id.tv_option_name);
            ivIcon = itemView.findViewById(R.id.iv_option_icon);
            rvAction = itemView.findViewById(R.id.rv_action_container);

            this.listener = listener;
            this.recyclerViewExpandableItemManager = recyclerViewExpandableItemManager;
        }

        public void bindView(int name, int icon, ItemMode itemMode, int position, boolean isSelected) {
            this.position = position;

            // The ripple listener receives this view, and the tag tells it which option, by text
            // id, was tapped.
            rvContainer.setTag(name);
            rvContainer.setSelected(isSelected);
            tvName.setText(name);
            ivIcon.setImageResource(icon);

            // Each case sets both handlers because holders are recycled and would otherwise keep a
            // handler from an earlier mode; NONE leaves the ripple style from the last bind.
            switch (itemMode) {
                case EXPANDABLE:
                    rvContainer.setRippleType(RippleView.RippleType.SIMPLE);
                    rvContainer.setRippleContent(false);
                    rvContainer.setOnRippleListener(null);
                    rvContainer.setOnClickListener(this);
                    break;
                case SELECTABLE:
                    rvContainer.setRippleType(RippleView.RippleType.RECTANGLE);
                    rvContainer.setRippleContent(true);
                    rvContainer.setOnRippleListener(listener);
                    rvContainer.setOnClickListener(null);
                    break;
                case CLICKABLE:
                    rvContainer.setRippleType(RippleView.RippleType.SIMPLE);
                    rvContainer.setRippleContent(false);
                    rvContainer.setOnRippleListener(listener);
                    rvContainer.setOnClickListener(null);
                    break;
                case NONE:
                    rvContainer.setOnRippleListener(null);
                    rvContainer.setOnClickListener(null);
                    break;
            }

            // Only the categories row shows the extra action button, which reports to the same
            // shared listener.
            if (name == R.string.opt_categories_list) {
                rvAction.setOnRippleListener(listener);
                rvAction.setVisibility(View.VISIBLE);
            } else {
                rvAction.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Toggles the group at the position stored by bindView.
            if (recyclerViewExpandableItemManager.isGroupExpanded(this.position)) {
                recyclerViewExpandableItemManager.collapseGroup(this.position);
            } else {
                recyclerViewExpandableItemManager.expandGroup(this.position);
            }
        }
    }

    static class ChildViewHolder extends AbstractExpandableDraggableViewHolder implements RippleView.OnRippleListener {

        private RippleView rvContainer;
        private RippleView rvDelete;
        private RippleView rvEdit;
        private TextView tvCategory;
        private RippleView.OnRippleListener listener;
        private IListener clickListener;
        private Category mCategory;

        public ChildViewHolder(View itemView, RippleView.OnRippleListener listener, IListener clickListener) {
            super(itemView);

            this.listener = listener;
            this.clickListener = clickListener;

            rvContainer = itemView.findViewById(R.id.rv_container);
            rvDelete = itemView.findViewById(R.id.rv_delete);
            rvEdit = itemView.findViewById(R.id.rv_edit);
            tvCategory = itemView.findViewById(R.id.tv_category);

            // Animates the edit and delete controls as they appear and disappear, on versions that
            // support layout transitions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                rvContainer.setLayoutTransition(new LayoutTransition());
            }

            // Taps on the row go to the shared listener, while delete and edit go to this holder,
            // which forwards them with the tapped view's id.
            rvContainer.setOnRippleListener(listener);
            rvDelete.setOnRippleListener(this);
            rvEdit.setOnRippleListener(this);
            rvContainer.setLongClickEnabled(true);
        }

        public void bindView(Category category, boolean isSelected, boolean isInActionMode) {
            mCategory = category;
            // The tag carries the category so the shared listener can tell which row was tapped.
            rvContainer.setTag(category);
            // In action mode the selected highlight is hidden even on the selected category.
            rvContainer.setSelected(isSelected && !isInActionMode);
            tvCategory.setText(mCategory.getName());

            rvContainer.setRippleType(RippleView.RippleType.RECTANGLE);
            rvContainer.setRippleContent(true);
            rvContainer.setOnRippleListener(listener);
            rvContainer.setOnClickListener(null);

            // the category with id -2 can be neither deleted nor edited
            rvDelete.setVisibility((isInActionMode && (category.getId() != Constants.NO_CATEGORY)) ? View.VISIBLE : View.GONE);
            rvEdit.setVisibility((isInActionMode && (category.getId() != Constants.NO_CATEGORY)) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onComplete(RippleView view) {
            // The view id tells the listener whether delete or edit was tapped, and mCategory is
            // the category from the last bind.
            clickListener.onChildActionListener(view.getId(), mCategory);
        }

        @Override
        public void onLongClick(RippleView view) {

        }
    }

    /**
     * Callbacks to the adapter's owner: onChildActionListener gets the tapped control's view id
     * and its category, and onMoveCategory gets the dragged category, the adapter's current list
     * and the drop index.
     */
    public interface IListener {
        void onChildActionListener(int id, Category item);

        void onMoveCategory(Category category, List<Category> mCategories, int position);
    }
}
