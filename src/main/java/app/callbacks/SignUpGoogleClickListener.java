/*
 * Click handler for the Google sign-up option that restyles a group of three buttons before
 * handing off. The first button gets the active background and active text color, and the other
 * two get the white background and the normal sign-up text color. The first icon is tinted with
 * the normal text color and the second with the transparent color. Only after that does the
 * fragment's listener start Google sign-up.
 */
package app.callbacks;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final class SignUpGoogleClickListener implements View.OnClickListener {
    public final SignUpFragment fragment;

    public final QualeBexTextView firstLabel;

    /**
     * firstButton only supplies the Context for every color and drawable lookup; the active
     * drawable goes on firstButtonBackground, which may be a different view.
     */
    public final View firstButton;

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

        // Unlike SignUpModeClickListener, which gives both icons the transparent tint, this keeps
        // the first icon visible in the normal text color.
        firstIcon.setColorFilter(ContextCompat.getColor(firstIcon.getContext(), R.color.sign_up_btn_text_color));
        secondIcon.setColorFilter(ContextCompat.getColor(firstIcon.getContext(), R.color.transparent));

        fragment.eventListener.signUpWithGoogle();
    }

    public SignUpGoogleClickListener(SignUpFragment fragment, QualeBexTextView firstLabel, View firstButton,
                                     View firstButtonBackground, QualeBexTextView secondLabel, View secondButton, QualeBexTextView thirdLabel,
                                     View thirdButton, ImageView firstIcon, ImageView secondIcon) {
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
