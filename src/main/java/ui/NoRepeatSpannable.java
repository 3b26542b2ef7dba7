/*
 * Editable buffer that keeps only the latest input: any insertion replaces all text with the new
 * characters, and any pure deletion resets the buffer to the one-character separator.
 */
package ui;

import android.text.SpannableStringBuilder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class NoRepeatSpannable  extends SpannableStringBuilder {

    public final static CharSequence separator = "/";

    NoRepeatSpannable(CharSequence source) {
        super(source);
    }

    @Override
    public SpannableStringBuilder replace(int st, int en, CharSequence source, int start, int end) {
        try {
            // Example: with the buffer at "/", typing 7 arrives as replace(1, 1, "7", 0, 1) and
            // leaves "7"; deleting it arrives as replace(0, 1, "", 0, 0) and leaves "/".
            if (end > start) {
                // input, replace the whole buffer with the new text
                super.replace(0, length(), "", 0, 0);
                return super.replace(0, 0, source, start, end);
            } else if (en > st) {
                // backspace, reset the buffer to the separator
                super.replace(0, length(), "", 0, 0);
                return super.replace(0, 0, separator, 0, 1);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return super.replace(st, en, source, start, end);
    }
}
