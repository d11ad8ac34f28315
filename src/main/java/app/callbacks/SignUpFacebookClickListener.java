/*
 * Click handler for one of three sign-up buttons. On click it restyles the three buttons so this
 * one looks active and the other two look inactive, recolours two icons, and then asks the
 * fragment's event listener to start the sign-up through signUpWithFacebook. The styling always
 * runs before the sign-up call.
 */
package app.callbacks;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * {@link it.qualebex.qualebex.ui.fragments.SignUpFragment} listener for <code>Facebook</code> button.
 */
public final class SignUpFacebookClickListener implements View.OnClickListener {

    public final SignUpFragment fragment;
    /**
     * Title of this button and titles of the two other buttons whose styling is reset on click.
     */
    public final QualeBexTextView title, otherTitle, thirdTitle;
    /**
     * contextView only supplies the Context used to resolve colors and drawables. The three
     * backgrounds belong to this button and the two others.
     */
    public final View contextView, background, otherBackground, thirdBackground;
    public final ImageView icon, otherIcon;

    public SignUpFacebookClickListener(
            SignUpFragment fragment,
            QualeBexTextView title,
            View contextView,
            View background,
            QualeBexTextView otherTitle,
            View otherBackground,
            QualeBexTextView thirdTitle,
            View thirdBackground,
            ImageView icon,
            ImageView otherIcon
    ) {
        this.fragment = fragment;
        this.title = title;
        this.contextView = contextView;
        this.background = background;
        this.otherTitle = otherTitle;
        this.otherBackground = otherBackground;
        this.thirdTitle = thirdTitle;
        this.thirdBackground = thirdBackground;
        this.icon = icon;
        this.otherIcon = otherIcon;
    }

    @Override
    public void onClick(View v) {
        // Highlight the selected button and reset the others
        title.setTextColor(ContextCompat.getColor(contextView.getContext(), R.color.buttonActiveTextColor));
        // Only the clicked button gets the active drawable, and the two others get the white
        // drawable, so exactly one button appears selected.
        background.setBackground(ContextCompat.getDrawable(contextView.getContext(), R.drawable.button_active));
        otherTitle.setTextColor(ContextCompat.getColor(contextView.getContext(), R.color.sign_up_btn_text_color));
        otherBackground.setBackground(ContextCompat.getDrawable(contextView.getContext(), R.drawable.button_white));
        thirdTitle.setTextColor(ContextCompat.getColor(contextView.getContext(), R.color.sign_up_btn_text_color));
        thirdBackground.setBackground(ContextCompat.getDrawable(contextView.getContext(), R.drawable.button_white));
        // icon takes the sign-up button text colour and otherIcon turns white. Both colours are
        // resolved through icon's Context.
        icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.sign_up_btn_text_color));
        otherIcon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.color_text_white));
        // Called after the restyling, so the selection shows even if the sign-up flow replaces the
        // screen.
        fragment.eventListener.signUpWithFacebook();
    }
}
