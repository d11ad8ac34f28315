/*
 * One watcher sits on each code box, each with its own index into the shared box array. A box that
 * ends up with several characters hands them out to itself and to the boxes after it.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Spreads text typed or pasted into one code box over that box and the ones after it, one
 * character each.
 */
public final class CodeInputWatcher implements TextWatcher {
    public final int index;
    public final AppCompatEditText[] boxes;

    public CodeInputWatcher(int index, AppCompatEditText[] boxes) {
        this.index = index;
        this.boxes = boxes;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (text.length() <= 1) {
            return;
        }
        // Each setText below holds one character, so it ends the recursion in the next watcher.
        for (int i = 0; i < text.length() && index + i < boxes.length; i++) {
            boxes[index + i].clearFocus();
            boxes[index + i].setText(String.valueOf(text.charAt(i)));
        }
    }
}
