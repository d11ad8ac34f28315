/*
 * Chains the boxes of a code entry. Each box gets its own watcher that knows the box it belongs to
 * and the box after it, and focus hops forward once the box holds a single character.
 */
package it.qualebex.qualebex.ui.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Moves the focus to the next code box once the current one holds a digit.
 */
public class UserCodeTextWatcher implements TextWatcher {

    public final AppCompatEditText next;
    public final AppCompatEditText current;

    public UserCodeTextWatcher(AppCompatEditText next, AppCompatEditText current) {
        this.next = next;
        this.current = current;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Focus moves only when exactly one character is present and this box has focus. A paste
        // of two characters, a deletion down to empty, or text set while another box is focused
        // all leave focus where it is.
        if (s.length() == 1 && current.hasFocus()) {
            next.requestFocus();
        }
    }
}
