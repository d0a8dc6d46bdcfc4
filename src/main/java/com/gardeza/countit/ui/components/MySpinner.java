/*
 * A spinner that notifies its item-selected listener even when the same position is selected
 * again. It can also shift its dropdown upward so that the list opens with the selected row over
 * the spinner. The material_offset layout attribute turns the shift on, and init reads it once.
 */
package com.gardeza.countit.ui.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.gardeza.countit.R;
import com.gardeza.countit.util.Utils;

public class MySpinner extends AppCompatSpinner {

    private boolean useMaterialStyleOffset;

    /**
     * This constructor skips init, so the offset stays off.
     */
    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, popupTheme);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySpinner);
        useMaterialStyleOffset = a.getBoolean(R.styleable.MySpinner_material_offset, false);
        a.recycle();
    }

    // Re-selecting the current position still notifies the listener
    @Override
    public void setSelection(int position, boolean animate) {
        // The position is compared before calling super, since super moves the selection. When the
        // position is unchanged, getOnItemSelectedListener is used without a null check, so a
        // listener must be set.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public boolean performClick() {
        if (useMaterialStyleOffset) {
            int extraMarginTop = (int) getResources().getDimension(R.dimen.spinner_extra_margin_top);
            // Each row is treated as 48dp tall. If that converts to 96 pixels and position 3 is
            // selected, the offset is -288 minus the extra top margin.
            setDropDownVerticalOffset((int) (-Utils.convertDpToPixel(48, getContext()) * getSelectedItemPosition()) - extraMarginTop);
        }
        return super.performClick();
    }
}
