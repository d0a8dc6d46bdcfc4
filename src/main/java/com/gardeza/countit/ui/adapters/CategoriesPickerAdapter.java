/*
 * Backs a list of checkable categories and keeps the checked ones in a set that outlives the row
 * views. Each row's ViewHolder reports check changes through onCheckedChanged, which adds or
 * removes the category, and getView reads the set when it binds a row. updateData swaps the list
 * and keeps only the checked entries that still appear in it, and getCheckedCategories hands out a
 * copy of the set.
 */
package com.gardeza.countit.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.gardeza.commons.objects.Category;
import com.gardeza.countit.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * List adapter of checkable categories. Each row reads its checked state from mCheckedCategories when
 * bound, so checks survive view recycling.
 */
public class CategoriesPickerAdapter extends BaseAdapter implements Callback {

    private List<Category> mCategories;
    /**
     * HashSet membership goes by Category's equals and hashCode, and so does indexOf in
     * updateData, so an equal but distinct object counts as checked.
     */
    private Set<Category> mCheckedCategories;

    public CategoriesPickerAdapter(List<Category> categories, List<Category> checkedCategories) {
        mCategories = categories;
        // The categories are copied into a fresh set, so later changes to the caller's list don't
        // affect the checks, and duplicates in that list collapse to one entry.
        mCheckedCategories = new HashSet<>();

        if (checkedCategories != null) {
            mCheckedCategories.addAll(checkedCategories);
        }
    }

    public ArrayList<Category> getCheckedCategories() {
        // Each call returns a new list, so callers can change it freely; its order follows the
        // set's iteration, not the category list.
        return new ArrayList<>(mCheckedCategories);
    }

    public void updateData(List<Category> categories) {
        mCategories = categories;
        Set<Category> newCheckedCategories = new HashSet<>();

        for (Category category : mCheckedCategories) {
            int index = mCategories.indexOf(category);
            Timber.d("category %s index %s", category, index);

            if (index != -1) {
                // The new list's own instance is stored, not the old one. Example: checked {A, B}
                // and a new list [B', C], with B' equal to B, leaves {B'}, and A is dropped.
                newCheckedCategories.add(mCategories.get(index));
            }
        }

        mCheckedCategories = newCheckedCategories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mCategories != null ? mCategories.size() : 0;
    }

    @Override
    public Category getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when updateData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_category_check, parent, false);
            vh = new ViewHolder(convertView, this);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Category category = getItem(position);
        vh.bind(category, mCheckedCategories.contains(category));
        return convertView;
    }

    @Override
    public void onCheckedChanged(Category category, boolean value) {
        if (value) {
            mCheckedCategories.add(category);
        } else {
            mCheckedCategories.remove(category);
        }
    }

    private static class ViewHolder {

        private CheckBox cbEntry;
        private Category category;

        public ViewHolder(View root, Callback callback) {
            cbEntry = root.findViewById(R.id.cb_category);
            // Tapping anywhere on the row toggles the box, which then fires the check listener
            // below.
            root.setOnClickListener(v -> cbEntry.setChecked(!cbEntry.isChecked()));
            cbEntry.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> callback.onCheckedChanged(category, isChecked));
            root.setTag(this);
        }

        public void bind(Category category, boolean value) {
            // This is assigned before setChecked because setChecked fires the listener, which
            // reports this.category. The state it reports already matches the set, so binding adds
            // or removes nothing.
            this.category = category;
            cbEntry.setChecked(value);
            cbEntry.setText(category.getName());
        }

    }

}
