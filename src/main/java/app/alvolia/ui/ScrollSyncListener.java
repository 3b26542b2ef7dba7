/*
 * Undoes scroll changes that would move the zoomable grid out of place, by scrolling back to the
 * last accepted offsets. A correction sets a flag so the callback it triggers is skipped. On its
 * first callback the listener also applies the stored zoom to the layout.
 */
package app.alvolia.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.view.ScalableRelativeLayout;

public class ScrollSyncListener implements View.OnScrollChangeListener {
    private final ScrollHost host;

    public ScrollSyncListener(MainActivity host) {
        this.host = host;
    }

    // Set while a corrective scrollTo is in progress so its callback is ignored
    private boolean suppressScroll = false;
    /**
     * These are the last offsets accepted while the grid stayed in range, and every correction
     * scrolls back to them.
     */
    private int scrollX = 0;
    private int scrollY = 0;
    /**
     * The kept zoom is applied on this listener's first scroll, so it comes back after a start and
     * after a recreation.
     */
    private boolean firstScroll = true;

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        try {
            if (suppressScroll) {
                suppressScroll = false;
                return;
            }
            if (firstScroll) {
                host.getZoomLayout().setScaleFactor(host.getZoom());
                firstScroll = false;
            }
            // The checks run in order. A grid smaller than the viewport resets both scroll views;
            // otherwise horizontal overflow or a negative X resets only the horizontal view, then
            // vertical overflow or a negative Y resets the vertical one. Only a scroll passing
            // every check is stored.
            if (host.getZoomLayout().isSmallerThanViewport()) {
                suppressScroll = true;
                host.getHorizontalScroll().scrollTo(this.scrollX, this.scrollY);
                host.getVerticalScroll().scrollTo(this.scrollX, this.scrollY);
            } else if (host.getZoomLayout().isGridPastRight() || scrollX < 0) {
                suppressScroll = true;
                this.host.getHorizontalScroll().scrollTo(this.scrollX, this.scrollY);
            } else if (host.getZoomLayout().isGridPastBottom() || scrollY < 0) {
                suppressScroll = true;
                this.host.getVerticalScroll().scrollTo(this.scrollX, this.scrollY);
            } else {
                this.scrollX = scrollX;
                this.scrollY = scrollY;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public interface ScrollHost {
        ScrollView getVerticalScroll();

        HorizontalScrollView getHorizontalScroll();

        ScalableRelativeLayout getZoomLayout();

        Float getZoom();
    }
}
