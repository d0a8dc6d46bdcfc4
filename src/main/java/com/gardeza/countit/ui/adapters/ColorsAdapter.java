/*
 * Shows a list of ARGB color ints as swatches, using one layout for the closed view and a grid
 * layout for the dropdown. add appends a color only if indexOf finds no color close enough in red,
 * green and blue, so near-identical swatches don't pile up.
 */
package com.gardeza.countit.ui.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardeza.countit.R;

import java.util.List;

public class ColorsAdapter extends BaseAdapter {

    /**
     * This must be a mutable list, since add appends to it directly.
     */
    private final List<Integer> mColors;

    public ColorsAdapter(List<Integer> colors) {
        mColors = colors;
    }

    /**
     * Returns the appended color's position, or -1 without changing anything when indexOf already
     * finds a near match.
     */
    public int add(int color) {
        if (indexOf(color) != -1) {
            return -1;
        }

        mColors.add(color);
        notifyDataSetChanged();
        return mColors.size() - 1;
    }

    /**
     * @return -1 if item not found
     */
    public int indexOf(int color) {
        // Alpha is ignored; only the red, green and blue channels, each 0 to 255, are compared.
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        for (int i = 0; i < mColors.size(); i++) {
            int r2 = Color.red(mColors.get(i));
            int g2 = Color.green(mColors.get(i));
            int b2 = Color.blue(mColors.get(i));

            // The channel differences are summed, and a sum below 10 counts as the same color; the
            // first such position wins. Example: 0x102030 against 0x122232 gives 2+2+2=6, a match,
            // and against 0x132433 gives 3+4+3=10, not a match.
            int diff = Math.abs(r - r2) + Math.abs(g - g2) + Math.abs(b - b2);
            if (diff < 10) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getCount() {
        return mColors.size();
    }

    @Override
    public Integer getItem(int position) {
        return mColors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext())
                                 .inflate(R.layout.item_color, parent, false);
            holder.color = view.findViewById(R.id.iv_color);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        int color = getItem(position);
        holder.color.setImageDrawable(new ColorDrawable(color));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext())
                                 .inflate(R.layout.item_color_grid, parent, false);
            holder.color = view.findViewById(R.id.iv_color);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        int color = getItem(position);
        holder.color.setImageDrawable(new ColorDrawable(color));
        return view;
    }

    static class ViewHolder {
        public ImageView color;
    }

}
