/*
 * A RelativeLayout that zooms its content with pinch gestures, scaling itself around its top-left
 * corner and reporting gesture-driven scale changes to a ZoomHost. Touches feed a
 * ScaleGestureDetector whose listener throttles, amplifies and clamps the gesture factor, then
 * calls applyScale. That method sets the view scale, enlarges the minimum and measured size to
 * match, records whether the content fits the viewport and widens the host's horizontal scroll
 * container. The host, set through setListener, must be present before any scale is applied or any
 * viewport query runs. Helper queries report where child 0, a GridLayout, sits on screen relative
 * to the viewport.
 */
package jalrotec.alvolia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.gridlayout.widget.GridLayout;

import jalrotec.alvolia.MainActivity;

public class ScalableRelativeLayout extends RelativeLayout {

    private ScaleGestureDetector scaleDetector;
    /**
     * Target scale, kept between 0.3 and 3.0 by gestures; currentScale is the scale last applied
     * by applyScale.
     */
    private Float scaleFactor = 1.f;
    private float currentScale = 1.f;
    private int baseHeight;
    private int baseWidth;
    private int scaledHeight;
    private int scaledWidth;
    /**
     * True when the last applyScale left the measured size smaller than the viewport in both
     * directions.
     */
    private boolean fitsScreen = false;

    public interface ZoomHost {
        void onScaleChanged(float scale);
        int getViewportWidth();
        int getViewportHeight();
        HorizontalScrollView getHorizontalScroll();
        ScrollView getVerticalScroll();
    }

    private ZoomHost listener;

    private class GestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * -1 marks that no scale event has been handled yet.
         */
        private long lastScaleTime = -1;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            try{
                long now = System.currentTimeMillis();

                if (lastScaleTime == -1) {
                    lastScaleTime = now;
                } else {
                    long diff = now - lastScaleTime;
                    // Events less than 30 ms after the last handled one are consumed without
                    // effect, limiting scale updates to about 33 per second.
                    if (diff < 30) {
                        return true;
                    }
                    lastScaleTime = now;
                }

                float factor = detector.getScaleFactor();
                // Raising to the fifth power magnifies small gestures: a detector factor of 1.02
                // becomes about 1.104, and 0.98 about 0.904.
                factor = (float) Math.pow(factor, 5.0);
                scaleFactor *= factor;
                scaleFactor = Math.max(0.3f, Math.min(scaleFactor, 3.0f));

                // Shrinking is ignored once the content already fits inside the viewport.
                if (ScalableRelativeLayout.this.currentScale > ScalableRelativeLayout.this.scaleFactor && fitsScreen) {
                    return true;
                }

                if (ScalableRelativeLayout.this.currentScale == ScalableRelativeLayout.this.scaleFactor) {
                    return true;
                }

                listener.onScaleChanged(scaleFactor);
                applyScale(scaleFactor);
                invalidate();
            }
            catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }

            return true;
        }
    }

    private void initDetector(Context context){
        scaleDetector = new ScaleGestureDetector(context, new GestureListener());
        // Pivot at the top-left corner so scaling grows content right and down from the origin.
        setPivotX(0f);
        setPivotY(0f);
    }

    public ScalableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetector(context);
    }

    public void applyScale(Float factor){
        if (getChildCount() <= 0) {
            return;
        }

        this.setScaleX(1.f / currentScale);
        this.setScaleY(1.f / currentScale);

        this.setScaleX(factor);
        this.setScaleY(factor);

        baseWidth = Math.max(getWidth(), 0);
        baseHeight = Math.max(getHeight(), 0);

        // The width was laid out at currentScale. For example, width 1000, factor 1.5 and
        // currentScale 1.0 give 1500.
        scaledWidth = (int) (baseWidth * factor / currentScale);
        scaledHeight = (int) (baseHeight * factor / currentScale);

        this.setMinimumWidth(scaledWidth);
        this.setMinimumHeight(scaledHeight);
        // The measured size set here is what the fitsScreen test just below reads back.
        this.setMeasuredDimension(scaledWidth, scaledHeight);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        fitsScreen = measuredWidth < listener.getViewportWidth()
                && measuredHeight < listener.getViewportHeight();

        // Updated only after the sizes are computed, so the next call divides by this one's scale.
        currentScale = factor;
        HorizontalScrollView scroll = listener.getHorizontalScroll();
        // The horizontal scroll container gets the vertical scroll's height, or the scaled content
        // height if that is larger, so it can hold the zoomed content.
        int height = Math.max(listener.getVerticalScroll().getHeight(), measuredHeight);
        scroll.setMinimumHeight(height);
        scroll.requestLayout();
        scroll.forceLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch is consumed here; it goes to the detector unless zooming is locked (disabled)
        // while a puzzle loads.
        if (isEnabled()) {
            scaleDetector.onTouchEvent(motionEvent);
        }
        return true;
    }

    public void setListener(MainActivity listener) {
        this.listener = listener;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        applyScale(scaleFactor);
    }

    public float getScaleFactor(){
        return scaleFactor;
    }

    public int getGridLayoutStartX() {
        // Child 0 must be a GridLayout. With no child this returns 0.
        View child = (GridLayout) getChildAt(0);
        int locationOnScreen[] = new int[2];
        if (child != null) {
            child.getLocationOnScreen(locationOnScreen);
            return locationOnScreen[0];
        }
        return  0;
    }

    public int getGridLayoutStartY() {
        View child = (GridLayout) getChildAt(0);
        int locationOnScreen[] = new int[2];
        if (child != null) {
            child.getLocationOnScreen(locationOnScreen);
            return locationOnScreen[1];
        }
        return  0;
    }

    /**
     * Uses the sizes from the last applyScale; before any call both are 0, so the result is true
     * whenever the viewport is larger than zero in both directions.
     */
    public boolean isSmallerThanViewport(){
        return  scaledWidth < listener.getViewportWidth()
                && scaledHeight < listener.getViewportHeight();
    }

    /**
     * Tests whether the grid's scaled bottom edge, top plus height times scaleY, lies above the
     * viewport height. For example, top 100, height 400, scale 2 and viewport 1000 give 100 + 800
     * = 900, below 1000, so true. With no child it returns true.
     */
    public boolean isGridPastBottom() {
        View child = (GridLayout) getChildAt(0);
        int locationOnScreen[] = new int[2];
        if (child != null) {
            child.getLocationOnScreen(locationOnScreen);
            int topInViewport = locationOnScreen[1];
            int screenHeight = listener.getViewportHeight();
            int bottomInViewport = topInViewport - screenHeight;
            float scalePerForm = getScaleY();
            float bottomInRealResolution = bottomInViewport / scalePerForm;
            float bottomBound = child.getHeight() + bottomInRealResolution;
            return bottomBound < 0;
        }

        return true;
    }

    /**
     * Same test as isGridPastBottom, on the x axis against the viewport width.
     */
    public boolean isGridPastRight() {
        View child = (GridLayout) getChildAt(0);
        int locationOnScreen[] = new int[2];
        if (child != null) {
            child.getLocationOnScreen(locationOnScreen);
            int leftInViewport = locationOnScreen[0];
            int screenWidth = listener.getViewportWidth();
            int rightSideOfViewInViewport = leftInViewport - screenWidth;
            float scalePerForm = getScaleX();
            float rightSideOfViewInRealResolution = rightSideOfViewInViewport / scalePerForm;
            float rightOfChildInRealResolution = child.getWidth() + rightSideOfViewInRealResolution;
            return rightOfChildInRealResolution < 0;
        }

        return true;
    }
}
