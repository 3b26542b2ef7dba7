/*
 * Stamps the host's last touch time on every key event, then acts only on a key-down or a
 * characters event aimed at an EditText: backspace empties the cell, and a letter becomes the
 * cell's whole text, so typing replaces instead of appending. Returning true consumes the event;
 * false leaves it to the default handling.
 */
package app.alvolia.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import jalrotec.alvolia.MainActivity;

/**
 * Key handling of a letter cell: a typed letter replaces the cell's letter, backspace clears it.
 * Letters the key map has no key for come as one event holding their characters. Every key counts
 * as a touch for the soft keyboard's timing.
 */
public class KeyHandler implements View.OnKeyListener {
    public interface KeyHost {
        void setLastTouchTime(long touchTime);
    }

    private final KeyHost host;

    public KeyHandler(MainActivity host) {
        this.host = host;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        host.setLastTouchTime(System.currentTimeMillis());
        final boolean characters = event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getCharacters() != null;
        // Key-up events and views that are not EditText fall through here, after the touch time is
        // stamped.
        if (event.getAction() != KeyEvent.ACTION_DOWN && !characters || !(v instanceof EditText)) {
            return false;
        }
        final EditText cell = (EditText) v;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            cell.setText("");
            return true;
        }
        // For characters "ab" only the last code point, b, is used.
        final int letter = characters ? event.getCharacters().codePointBefore(event.getCharacters().length()) : event.getUnicodeChar();
        if (Character.isLetter(letter)) {
            cell.setText(new String(Character.toChars(letter)));
            return true;
        }
        return false;
    }
}
