/*
 * A spinner that opens a dialog with a grid when tapped, in place of the usual dropdown. The grid
 * wraps the spinner's adapter and draws each cell with that adapter's getDropDownView. Picking a
 * cell sets the selection and closes the dialog. The add button closes the dialog and passes the
 * click to the listener given to setOnAddListener.
 */
package com.gardeza.countit.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.gardeza.countit.R;

public class GridSpinner extends AppCompatSpinner {

    /**
     * Holds the open dialog, and becomes null once the dialog is dismissed from a cell or from the
     * add button.
     */
    private Dialog mPopup;
    private View.OnClickListener mAddListener;

    public GridSpinner(Context context) {
        super(context);
    }

    public GridSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean performClick() {
        Context context = getContext();
        mPopup = new Dialog(context, R.style.ModernDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_grid, this, false);

        GridView gridView = view.findViewById(R.id.gv_colors);
        gridView.setAdapter(new BaseAdapter() {

            // The adapter is captured when the dialog is built, so an adapter set later is seen
            // only on the next tap.
            private final SpinnerAdapter mAdapter = getAdapter();

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                return mAdapter.getDropDownView(i, view, viewGroup);
            }

            @Override
            public long getItemId(int i) {
                return mAdapter.getItemId(i);
            }

            @Override
            public Object getItem(int i) {
                return mAdapter.getItem(i);
            }

            @Override
            public int getCount() {
                return mAdapter.getCount();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                setSelection(position);
                mPopup.dismiss();
                mPopup = null;
            }
        });
        view.findViewById(R.id.bt_add).setOnClickListener(v -> {
            mPopup.dismiss();
            mPopup = null;
            // Runs after the dialog closes. setOnAddListener must have been called beforehand,
            // because mAddListener is used here without a null check.
            mAddListener.onClick(v);
        });

        mPopup.setContentView(view);
        mPopup.show();
        return true;
    }

    public void setOnAddListener(View.OnClickListener listener) {
        mAddListener = listener;
    }

}
