/*
 * Records in the new-event fragment whether the soft keyboard is showing. The reported height is
 * ignored.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;
import it.qualebex.qualebex.utils.KeyboardUtil;

public final class KeyboardVisibilityListener implements KeyboardUtil.OnKeyboardActionListener {
    
    public final NewEventUploadFragment fragment;

    public KeyboardVisibilityListener(NewEventUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyboard(boolean showing, int height) {
        // Only the visibility flag is kept, overwritten on each report.
        fragment.keyboardVisible = showing;
    }
}
