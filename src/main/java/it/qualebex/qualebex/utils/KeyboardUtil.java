/*
 * Wraps the input method service for one activity and watches its window for keyboard changes.
 * setOnKeyboardActionListener installs a global layout listener on the decor view, replacing any
 * earlier one. It reports a change only when the keyboard state flips, keeping the last state in a
 * field.
 */
package it.qualebex.qualebex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard of an activity and tells a listener when it opens or closes.
 */
public class KeyboardUtil
{
    public interface OnKeyboardActionListener
    {
        void onKeyboard(boolean visible, int height);
    }

    public final Activity activity;
    private OnKeyboardActionListener listener;
    /**
     * Starts false, so the first report comes when the keyboard first appears.
     */
    private boolean visible;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyboardUtil(Activity activity)
    {
        this.activity = activity;
    }

    private InputMethodManager imm()
    {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void hideKeyboard()
    {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used so hiding still works.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard()
    {
        View focus = activity.getCurrentFocus();
        if (focus != null) imm().showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Watches the window's visible height: a loss of more than a sixth of the screen is the
     * keyboard.
     */
    public void setOnKeyboardActionListener(OnKeyboardActionListener listener)
    {
        final View root = activity.getWindow().getDecorView();
        // Removes the earlier layout listener so two never report at once. A null listener then
        // just stops the reports.
        if (layoutListener != null) root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        this.listener = listener;
        if (listener == null) return;
        layoutListener = () -> {
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            int hidden = root.getRootView().getHeight() - frame.bottom;
            // For example, a root of 1920 px gives a limit of 320 px, so a hidden strip of 800 px
            // counts as an open keyboard.
            boolean nowVisible = hidden > root.getRootView().getHeight() / 6;
            // Layout passes fire often, so the listener hears only changes of state and gets 0 as
            // the height when the keyboard closes.
            if (nowVisible != visible) {
                visible = nowVisible;
                this.listener.onKeyboard(visible, nowVisible ? hidden : 0);
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
