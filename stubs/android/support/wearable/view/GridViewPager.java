/*
 * Small replacement for the wearable support library's GridViewPager, written from this app's
 * watch screen: the wearable support library is not served by any registry here. It shows one
 * page at a time from its GridPagerAdapter, starting at row 0, column 0; a horizontal swipe moves
 * to the next or previous column, a vertical swipe to the next or previous row (column 0). When
 * the adapter calls notifyDataSetChanged the current page is destroyed and instantiated again from
 * the adapter's new data (kept within the new row and column counts).
 */
package android.support.wearable.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {
    private GridPagerAdapter adapter;
    private int currentRow;
    private int currentColumn;
    /** The object the adapter returned for the page shown, and where it is. */
    private Object currentItem;
    private int itemRow = -1;
    private int itemColumn = -1;

    private final int touchSlop;
    private float downX;
    private float downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Fragment pages are added to the pager by its id.
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
    }

    public void setAdapter(GridPagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            destroyCurrent();
        }
        adapter = newAdapter;
        currentRow = 0;
        currentColumn = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public GridPagerAdapter getAdapter() {
        return adapter;
    }

    private void reload() {
        destroyCurrent();
        populate();
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        int rows = adapter.getRowCount();
        if (rows <= 0) {
            currentRow = 0;
            currentColumn = 0;
            return;
        }
        currentRow = Math.max(0, Math.min(currentRow, rows - 1));
        int columns = adapter.getColumnCount(currentRow);
        if (columns <= 0) {
            currentColumn = 0;
            return;
        }
        currentColumn = Math.max(0, Math.min(currentColumn, columns - 1));
        currentItem = adapter.instantiateItem(this, currentRow, currentColumn);
        itemRow = currentRow;
        itemColumn = currentColumn;
    }

    private void destroyCurrent() {
        if (adapter != null && currentItem != null) {
            adapter.destroyItem(this, itemRow, itemColumn, currentItem);
        }
        currentItem = null;
        itemRow = -1;
        itemColumn = -1;
    }

    private void moveTo(int row, int column) {
        if (adapter == null || (row == currentRow && column == currentColumn)) {
            return;
        }
        int rows = adapter.getRowCount();
        if (row < 0 || row >= rows || column < 0 || column >= adapter.getColumnCount(row)) {
            return;
        }
        destroyCurrent();
        currentRow = row;
        currentColumn = column;
        populate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // A drag past the slop is a swipe: the pager takes the rest of the gesture.
                return Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                float minDistance = Math.max(touchSlop, Math.min(getWidth(), getHeight()) / 5f);
                if (Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) > minDistance) {
                    moveTo(currentRow, currentColumn + (dx < 0 ? 1 : -1));
                } else if (Math.abs(dy) > minDistance) {
                    moveTo(currentRow + (dy < 0 ? 1 : -1), 0);
                } else {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
