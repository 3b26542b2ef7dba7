// Stand-in for the Mobile Ads banner view (not served here): an empty View that keeps its unit id, size and the requests it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Extends View, while the library's AdView is a ViewGroup that holds the loaded ad.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private int loadCount;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Loads an ad for the request: there is no ad network, so it only counts the request. */
    public void loadAd(AdRequest request) {
        loadCount++;
    }

    /** Takes a banner's room: the width it is given and 50 dp, once it has a size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                adSize == null ? 0 : Math.round(50 * getResources().getDisplayMetrics().density));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /** Test hook: how many times loadAd was called on this view. */
    public int getLoadCount() {
        return loadCount;
    }
}
