/*
 * Spinner adapter whose closed view always shows the option at the stored selected index, while
 * the open drop-down list shows every option by its toString. The caller keeps the two in step by
 * calling setSelectedIndex, which asks the spinner to redraw. Both layouts are cast straight to
 * TextView, so each inflated layout's root must be a TextView.
 */
package com.gardeza.commons.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardeza.countit.R;

public class ListSpinnerAdapter extends BaseAdapter {
    private Object[] mOptions;
    /**
     * Starts at 0, so the first option is shown until setSelectedIndex is called; any value must
     * lie within 0 to the options length minus 1.
     */
    private int mSelectedIndex;
    private LayoutInflater mInflater;

    public ListSpinnerAdapter(Context context, Object[] options) {
        mInflater = LayoutInflater.from(context);
        mOptions = options;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    @Override
    public int getCount() {
        return mOptions.length;
    }

    @Override
    public Object getItem(int i) {
        return mOptions[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are stable only while the options array is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, since its only content, the text, is set again below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_spinner_selected, parent, false);
        }

        ((TextView) convertView).setText(getItem(mSelectedIndex).toString());
        return convertView;
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_spinner, parent, false);
            holder.tvText = (TextView) convertView;
            // The holder is stored in the tag so a recycled row skips the cast on reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvText.setText(mOptions[i].toString());
        return convertView;
    }

    /**
     * Caches the row's TextView for reuse through the view's tag.
     */
    private static class ViewHolder {
        public TextView tvText;
    }
}
