/*
 * Stand-in for the ad SDK's banner AdView (as this app calls it; the ad SDK is not part of this
 * build). It loads no ad: loadAd leaves it empty, so it takes no space and shows nothing, and the
 * app's no-ad paths run. It keeps the ad unit id and size it is given.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private int loadCount;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Asks for an ad; none is served, so the view stays empty. */
    public void loadAd(AdRequest request) {
        loadCount++;
        removeAllViews();
    }

    @Override
    public String toString() {
        return "AdView(unit=" + adUnitId + ", size=" + adSize + ", loads=" + loadCount + ")";
    }
}
