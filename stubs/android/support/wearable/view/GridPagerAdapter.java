/*
 * Small replacement for the wearable support library's GridPagerAdapter, written from this app's
 * watch screen (ui/activities/MainActivity and its pager adapter): the wearable support library is
 * not served by any registry here. It supplies the pages of a GridViewPager, a grid of rows each
 * with its own number of columns. instantiateItem puts the page for (row, column) into the
 * container and returns an object standing for it; destroyItem takes it out again;
 * isViewFromObject tells which container child belongs to that object. notifyDataSetChanged makes
 * every pager showing this adapter reload its page.
 */
package android.support.wearable.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class GridPagerAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    public abstract Object instantiateItem(ViewGroup container, int row, int column);

    public abstract void destroyItem(ViewGroup container, int row, int column, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /** Tells the pagers showing this adapter to reload their page. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
