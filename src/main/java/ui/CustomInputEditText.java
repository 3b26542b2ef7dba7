/*
 * Edit text whose input method talks to a CustomInputConnection and gets editor attributes that
 * ask for raw key input, a Done action and no extract UI.
 */
package ui;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CustomInputEditText extends TextInputEditText {

    public CustomInputEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnection conn = null;
        try {
            // super fills outAttrs first, so the fields set below override its values; the
            // connection it returns is dropped, and if anything throws, null is returned.
            super.onCreateInputConnection(outAttrs);
            conn = new CustomInputConnection(this,
                    false);
        } catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        outAttrs.actionLabel = null;
        outAttrs.inputType = InputType.TYPE_NULL;
        outAttrs.imeOptions =
                EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return conn;
    }
}
