/*
 * Click handler that forwards a tap to the sign-in fragment's event listener as a skip.
 */
package privacy;

import android.view.View;

import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;

/**
 * Toolbar skip button of the sign-in screen (kind 3): leaves the sign-in.
 */
public final class PrivacyClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PrivacyClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // target must be a SignInWithEmailFragment, or the cast throws ClassCastException.
        SignInWithEmailFragment fragment = (SignInWithEmailFragment) target;
        // With no listener attached the tap does nothing.
        if (fragment.eventListener != null) {
            fragment.eventListener.onSkipButton();
        }
    }
}
