/*
 * Input connection that keeps its editing buffer in a NoRepeatSpannable, which starts as the
 * separator with the cursor after it, and turns single-character backspaces into DEL key events.
 */
package ui;

import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CustomInputConnection extends BaseInputConnection {

    private Editable editable = null;

    public CustomInputConnection(View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
    }

    @Override public boolean deleteSurroundingText(int before, int after) {
        // A one-character delete before the cursor becomes a DEL key press, down then up; the up
        // event is sent only if the down event was accepted.
        if (before == 1 && after == 0) {
            return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                    super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        return super.deleteSurroundingText(before, after);
    }

    @Override
    public Editable getEditable() {
        // Created lazily; if construction throws, the error is recorded and editable stays null,
        // so this call returns null and the next call tries again.
        if (editable == null) {
            try {
                editable = new NoRepeatSpannable(NoRepeatSpannable.separator);
                Selection.setSelection(editable, 1);
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } else if (editable.length() == 0) {


            try {

                // if the buffer is empty, put the separator back and place the cursor after it
                editable.append(NoRepeatSpannable.separator);
                Selection.setSelection(editable, 1);

            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        return editable;
    }

}
