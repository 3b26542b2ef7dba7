/*
 * A ConstraintLayout that may toggle the soft keyboard on tablets during measurement. This happens
 * when the offered height exceeds the height from the last layout pass and the host reports a
 * touch within the last second; the layout then toggles soft input with SHOW_FORCED before
 * measuring normally. The host is supplied through setListener and is read on each growing
 * measure.
 */
package jalrotec.alvolia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jalrotec.alvolia.MainActivity;

public class MeasurableConstraintLayout extends ConstraintLayout {

    public interface KeyboardHost {
        boolean isTablet();
        long getLastTouchTime();
        MainActivity getActivity();
    }

    private KeyboardHost listener;

    public MeasurableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int contentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // getHeight is the size from the previous layout, so the test compares it with the
            // newly offered height; for example 1200 current against 1800 offered passes.
            int screenHeight = getHeight();
            if (screenHeight < contentHeight) {
                if (listener.isTablet() && System.currentTimeMillis() - listener.getLastTouchTime() < 1000){
                    InputMethodManager imm = (InputMethodManager) listener.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null){
                        imm.toggleSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public void setListener(MainActivity listener) {
        this.listener = listener;
    }
}
