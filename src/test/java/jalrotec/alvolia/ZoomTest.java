/*
 * Tests pinch zoom on the ScalableRelativeLayout that holds the board: its upper and lower bounds,
 * that MainActivity's zoom follows it, that it is off while a puzzle loads, how the horizontal
 * scroll is limited, and that the zoom survives a recreation and a restart. Pinches are two-finger
 * MotionEvents sent straight to the layout, with real sleeps between moves so event times advance.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.gridlayout.widget.GridLayout;

import jalrotec.alvolia.view.ScalableRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZoomTest {
    /**
     * Builds an event with two fingers span apart, centred on (x, y): x 100 and span 200 put them
     * at 0 and 200. ACTION_DOWN reports one pointer, so only the first is used; every other action
     * reports both.
     */
    private static MotionEvent fingers(long down, int action, float x, float y, float span) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = x + (i == 0 ? -span : span) / 2;
            coords[i].y = y;
            coords[i].pressure = coords[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, action == MotionEvent.ACTION_DOWN ? 1 : 2,
                properties, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0);
    }

    /**
     * Pinches the board from one finger span to another (both above the detector's least span)
     * over an empty cell, which leaves touches to the layout.
     */
    private static void pinch(MainActivity activity, float from, float to) {
        // Looks for a plain View child with left and top at least 100 and stops at the first;
        // failing that the last plain View found is used, and with none the point stays at (100,
        // 100).
        ScalableRelativeLayout layout = activity.findViewById(R.id.rl);
        GridLayout board = AppDriver.board(activity);
        float x = 100, y = 100;
        View empty = null;
        for (int i = 0; board != null && i < board.getChildCount() && (empty == null || empty.getLeft() < 100 || empty.getTop() < 100); i++) {
            if (board.getChildAt(i).getClass() == View.class) empty = board.getChildAt(i);
        }
        if (empty != null) {
            x = board.getLeft() + empty.getLeft() + empty.getWidth() / 2f;
            y = board.getTop() + empty.getTop() + empty.getHeight() / 2f;
        }
        long down = SystemClock.uptimeMillis();
        // Puts pointer index 1 into the action so POINTER_DOWN and POINTER_UP refer to the second
        // finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        layout.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, x, y, from));
        layout.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | second, x, y, from));
        // Five moves, each a fifth of the way: 200 to 300 gives spans 220, 240, 260, 280 and 300,
        // 35 ms apart.
        for (int step = 1; step <= 5; step++) {
            try {
                Thread.sleep(35);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            layout.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, x, y, from + (to - from) * step / 5));
        }
        // Only the second finger is lifted; no ACTION_UP is sent for the first.
        layout.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP | second, x, y, to));
        AppDriver.idleUntil(() -> true);
    }

    private static float scale(MainActivity activity) {
        return activity.findViewById(R.id.rl).getScaleX();
    }

    @Test
    public void aPinchZoomsWithinItsBoundsAndTellsTheActivity() {
        MainActivity activity = AppDriver.start().get();
        pinch(activity, 200, 300);
        assertTrue(scale(activity) > 1);
        assertEquals(scale(activity), activity.getZoom(), 0f);
        // Tripling the span from a scale already above 1 would pass 3, so the scale must stop at
        // exactly 3.
        pinch(activity, 200, 600);
        assertEquals(3f, scale(activity), 0f);
        // Two pinches that each cut the span to a third take 3 down to about 1/3, which must stay
        // at or above 0.3 and below 1.
        pinch(activity, 600, 200);
        pinch(activity, 600, 200);
        assertTrue(scale(activity) >= 0.3f && scale(activity) < 1);
        assertEquals(scale(activity), activity.getZoom(), 0f);
    }

    @Test
    public void aZoomAfterTheLayoutTookAnotherSizesItFromTheUnscaledWidth() {
        ScalableRelativeLayout layout = AppDriver.start().get().findViewById(R.id.rl);
        int width = layout.getWidth();
        // The first factor makes the layout take a new width; the second must still be sized from
        // the unscaled width, 3 times it, not from the scaled one, within 3 pixels.
        layout.setScaleFactor(2f);
        AppDriver.idleUntil(() -> true);
        layout.setScaleFactor(3f);
        assertEquals(width * 3, layout.getMinimumWidth(), 3);
    }

    @Test
    public void zoomingIsOffWhileAPuzzleLoads() {
        MainActivity activity = AppDriver.start().get();
        // A new game starts loading; while the linear bar shows, the layout is disabled and a
        // pinch changes neither scale nor zoom.
        activity.onNavigationItemSelected(activity.getNavigationMenu().findItem(R.id.nav_ng));
        assertTrue(AppDriver.idleUntil(() -> activity.getLinearProgressBar().getVisibility() == View.VISIBLE));
        assertFalse(activity.findViewById(R.id.rl).isEnabled());
        pinch(activity, 200, 300);
        assertEquals(1f, scale(activity), 0f);
        assertEquals(1f, activity.getZoom(), 0f);
        AppDriver.awaitBoard(activity);
        assertTrue(activity.findViewById(R.id.rl).isEnabled());
        pinch(activity, 200, 300);
        assertTrue(scale(activity) > 1);
    }

    @Test
    public void aScrollIsTakenWithinTheBoardAndSnapsBackPastItsEnd() {
        MainActivity activity = AppDriver.start().get();
        HorizontalScrollView scroll = activity.findViewById(R.id.hsv);
        scroll.scrollTo(100, 0);
        AppDriver.idleUntil(() -> true);
        // At scale 1 a scroll to 100 is kept.
        assertEquals(100, scroll.getScrollX());
        // Zoomed out the board is narrower than the screen: its end is in view, so a scroll is not
        // taken and goes back to the last one taken.
        pinch(activity, 600, 200);
        pinch(activity, 600, 200);
        scroll.scrollTo(110, 0);
        AppDriver.idleUntil(() -> true);
        assertEquals(100, scroll.getScrollX());
    }

    @Test
    public void theZoomComesBackAfterARestartAndARecreation() {
        ActivityController<MainActivity> controller = AppDriver.start();
        pinch(controller.get(), 200, 300);
        float zoom = scale(controller.get());
        // The zoom must come back both through recreation and, after destroy, in a new activity
        // built from scratch.
        controller.recreate();
        MainActivity recreated = controller.get();
        AppDriver.awaitBoard(recreated);
        ((HorizontalScrollView) recreated.findViewById(R.id.hsv)).scrollTo(10, 0);
        assertEquals(zoom, scale(recreated), 0f);
        controller.pause().stop().destroy();

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.awaitBoard(next);
        assertEquals(zoom, next.getZoom(), 0f);
        ((HorizontalScrollView) next.findViewById(R.id.hsv)).scrollTo(10, 0);
        assertEquals(zoom, scale(next), 0f);
    }
}
