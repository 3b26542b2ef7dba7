/*
 * A TextWatcher that ignores the before and during callbacks and, after every change, posts a call
 * to the crossword checker's updateAnswers on the cell's queue instead of calling it at once.
 */
package app.alvolia.ui;

import android.text.Editable;
import android.text.TextWatcher;

import jalrotec.alvolia.MainActivity;

import ui.CustomInputEditText;

/**
 * Hands a cell's changed letter on to the view model, where the check reads the typed rows. The
 * rows are collected after the change, so that letters written into many cells at once (a restored
 * game) all land before the rows are read.
 */
public class TextWatcherListener implements TextWatcher {
    private final CustomInputEditText cell;
    private final MainActivity host;

    public TextWatcherListener(CustomInputEditText cell, MainActivity host) {
        this.cell = cell;
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each change posts its own call, so ten cells restored at once queue ten updateAnswers
        // runs, all after the last letter is set.
        cell.post(() -> host.getCrosswordChecker().updateAnswers());
    }
}
