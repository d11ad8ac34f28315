/*
 * A TextWatcher for one upload form input that, after every edit, calls back with that input and
 * the content id of the row it is currently tied to. The first two TextWatcher callbacks are left
 * empty.
 */
package it.qualebex.qualebex.dataAdapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import it.qualebex.qualebex.dataModels.NewContent;

/**
 * Reports each change the user makes to an upload form field (not while the field is locked or
 * being bound) with the contentId of the row it belongs to.
 */
final class UploadTextWatcher implements TextWatcher
{
    interface OnTextChange
    {
        void onTextChange(EditText input, String contentId);
    }

    private final EditText input;
    /**
     * A one-slot holder that is read anew on each edit. Whoever owns the array can tie the watcher
     * to another row, or set the slot to null to silence it, without swapping watchers.
     */
    private final NewContent[] item;
    private final OnTextChange listener;

    private UploadTextWatcher(EditText input, NewContent[] item, OnTextChange listener)
    {
        this.input = input;
        this.item = item;
        this.listener = listener;
    }

    static UploadTextWatcher of(EditText input, NewContent[] item, OnTextChange listener)
    {
        return new UploadTextWatcher(input, item, listener);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s)
    {
        // A null row or a non-focusable input drops the event, so text set in code while either
        // holds is not reported.
        if (item[0] != null && input.isFocusable()) listener.onTextChange(input, item[0].getContentId());
    }
}
