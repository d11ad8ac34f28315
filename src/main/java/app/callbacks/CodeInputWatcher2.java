/*
 * Spreads multi-character input typed or pasted into one code box across the whole row of boxes,
 * one character per box, always starting from the first box.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

public final class CodeInputWatcher2 implements TextWatcher {
    public final int index;
    public final AppCompatEditText[] editTexts;

    public CodeInputWatcher2(int index, AppCompatEditText[] boxes){
        this.index = index;
        this.editTexts = boxes;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Multi-character input (e.g. a pasted code) is spread over the boxes, one character each
        if(editable.toString().length() > 1){
            // The watcher acts only when both a box and a character exist at index + 1. For
            // example, box 0 receiving "12" in a six-box row sets box 0 to "1" and box 1 to "2",
            // while box 2 receiving "12" does nothing.
            if((index + 1) < editTexts.length && (index + 1) < editable.length()) {
                if(!String.valueOf(editable.charAt(index + 1)).isEmpty()) {
                    for (int i = 0; i < editable.length(); i++) {
                        // Characters beyond the number of boxes are dropped.
                        if (i < editTexts.length) {
                            editTexts[i].clearFocus();
                            editTexts[i].setText(String.valueOf(editable.charAt(i)));
                        }
                    }
                }
            }
        }

    }
}
