/*
 * Builds a PopupWindow around an inflated text view and leaves it hidden. show displays it under
 * the anchor and returns the tooltip, so creation and display can be chained. The bubble's own
 * click goes to ActionClickListener2 with this tooltip and action -1.
 */
package it.qualebex.qualebex.ui.tooltip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.ui.listeners.ActionClickListener2;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * A hint bubble shown under a view; a tap on it closes it.
 */
public class Tooltip
{
    public final PopupWindow popup;
    public final View anchor;

    public Tooltip(View anchor, String text)
    {
        this.anchor = anchor;
        View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.view_tooltip, null);
        ((QualeBexTextView) view.findViewById(R.id.tooltip_text)).setText(text);
        // Both sizes wrap the content, so the bubble is as large as its text.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setOnClickListener(new ActionClickListener2(this, -1));
    }

    public Tooltip show()
    {
        popup.showAsDropDown(anchor);
        return this;
    }

    public boolean isShowing()
    {
        return popup.isShowing();
    }

    public void dismiss()
    {
        popup.dismiss();
    }
}
