// Stand-in for the Mobile Ads banner view (not served here): an empty View that keeps its unit id, size and the requests it was asked to load.
package r4;

import android.content.Context;
import android.view.View;

public class i_2 extends View {
    private String adUnitId;
    private h_2 adSize;
    private int loadCount;

    public i_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(h_2 adSize) {
        this.adSize = adSize;
    }

    /** Loads an ad for the request: there is no ad network, so it only counts the request. */
    public void b(g_2 request) {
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

    public h_2 getAdSize() {
        return adSize;
    }

    /** Test hook: how many times b (load) was called on this view. */
    public int getLoadCount() {
        return loadCount;
    }
}
