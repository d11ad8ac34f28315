package it.qualebex.qualebex.ui.activities;

import android.view.ViewGroup;

import it.qualebex.qualebex.utils.KeyboardUtil;

public final class KeyboardListener implements KeyboardUtil.OnKeyboardActionListener {
    public final FeedWizardActivity activity;

    public KeyboardListener(FeedWizardActivity feedWizardActivity) {
        this.activity = feedWizardActivity;
    }

    @Override
    public final void onKeyboard(boolean visible, int height) {
        FeedWizardActivity feedWizardActivity = this.activity;
        ViewGroup.LayoutParams layoutParams = feedWizardActivity.bottomBar.getLayoutParams();
        // While the keyboard is shown, the bottom bar collapses to 0 height. When it hides, the
        // bar returns to WRAP_CONTENT.
        layoutParams.height = visible ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        feedWizardActivity.bottomBar.setLayoutParams(layoutParams);
    }
}
