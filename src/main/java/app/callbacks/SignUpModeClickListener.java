/*
 * Click handler for the email option of the same three-button layout. It marks the first button
 * active and the other two white with normal text, then gives both icons the transparent tint.
 * Last it branches on the fragment's loginMode: when true it opens sign-in, otherwise email
 * sign-up. The flag is read at click time, so changing it later changes where the same listener
 * leads.
 */
package app.callbacks;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final class SignUpModeClickListener implements View.OnClickListener {
    public final SignUpFragment fragment;

    public final QualeBexTextView firstLabel;

    public final View firstButton;

    /**
     * This view receives the active drawable, while firstButton only supplies the Context for the
     * lookups.
     */
    public final View firstButtonBackground;

    public final QualeBexTextView secondLabel;

    public final View secondButton;

    public final QualeBexTextView thirdLabel;

    public final View thirdButton;

    public final ImageView firstIcon;

    public final ImageView secondIcon;

    public final void onClick(View view) {
        firstLabel.setTextColor(ContextCompat.getColor(firstButton.getContext(), R.color.buttonActiveTextColor));
        firstButtonBackground.setBackground(ContextCompat.getDrawable(firstButton.getContext(), R.drawable.button_active));
        secondLabel.setTextColor(ContextCompat.getColor(firstButton.getContext(), R.color.sign_up_btn_text_color));
        secondButton.setBackground(ContextCompat.getDrawable(firstButton.getContext(), R.drawable.button_white));
        thirdLabel.setTextColor(ContextCompat.getColor(firstButton.getContext(), R.color.sign_up_btn_text_color));
        thirdButton.setBackground(ContextCompat.getDrawable(firstButton.getContext(), R.drawable.button_white));

        // Both icons get the transparent tint here, whereas the Google listener tints the first
        // icon with the normal text color.
        firstIcon.setColorFilter(ContextCompat.getColor(firstIcon.getContext(), R.color.transparent));
        secondIcon.setColorFilter(ContextCompat.getColor(firstIcon.getContext(), R.color.transparent));

        if (fragment.loginMode) {
            fragment.eventListener.signIn();
        } else {
            fragment.eventListener.signUpWithEmail();
        }
    }

    public SignUpModeClickListener(SignUpFragment fragment, QualeBexTextView firstLabel, View firstButton,
                                   View firstButtonBackground, QualeBexTextView secondLabel, View secondButton,
                                   QualeBexTextView thirdLabel, View thirdButton, ImageView firstIcon, ImageView secondIcon) {
        this.fragment = fragment;
        this.firstLabel = firstLabel;
        this.firstButton = firstButton;
        this.firstButtonBackground = firstButtonBackground;
        this.secondLabel = secondLabel;
        this.secondButton = secondButton;
        this.thirdLabel = thirdLabel;
        this.thirdButton = thirdButton;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
    }
}
