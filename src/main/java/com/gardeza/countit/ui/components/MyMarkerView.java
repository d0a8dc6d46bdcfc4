package com.gardeza.countit.ui.components;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;
import com.gardeza.commons.utils.Utils;
import com.gardeza.countit.R;

/**
 * The layout passed in must contain a TextView with id tvContent.
 */
public class MyMarkerView extends MarkerView {

    TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent = findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, int highlightIndex) {
        Object data = e.getData();

        // Candle entries show only the high value. Other entries show the value with the entry's
        // data object on a second line, which reads "null" when no data is set.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            tvContent.setText(Utils.formatNumber(ce.getHigh()));
        } else {

            tvContent.setText(Utils.formatNumber(e.getVal()) + "\n" + data);
        }
    }

    @Override
    public float getXOffset() {
        // this will center the marker-view horizontally
        return -(getWidth() / 2.0F);
    }


    @Override
    public float getYOffset() {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
