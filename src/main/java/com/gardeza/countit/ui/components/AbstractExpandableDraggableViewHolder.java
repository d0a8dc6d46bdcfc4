/*
 * A RecyclerView view holder that can be both dragged and expanded. It keeps its own expand-state
 * object, which the expandable adapter reads and writes through the flag methods.
 */
package com.gardeza.countit.ui.components;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

public class AbstractExpandableDraggableViewHolder extends AbstractDraggableItemViewHolder implements ExpandableItemViewHolder {

    /**
     * There is one state object per holder, and both flag accessors work on this same object.
     */
    private final ExpandableItemState mExpandState = new ExpandableItemState();

    public AbstractExpandableDraggableViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setExpandStateFlags(int flags) {
        mExpandState.setFlags(flags);
    }

    @Override
    public int getExpandStateFlags() {
        return mExpandState.getFlags();
    }

    @Override
    public ExpandableItemState getExpandState() {
        return mExpandState;
    }
}
