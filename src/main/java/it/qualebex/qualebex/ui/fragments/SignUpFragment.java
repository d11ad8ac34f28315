/*
 * Builds one screen for both sign-up and sign-in, chosen by the "login_key" argument. The
 * "navigation_key" argument decides which skip control is shown. loginMode swaps the toolbar
 * title, the heading, description and prompt texts, and the main button's label and click
 * listener. navigationEnabled shows either the toolbar skip button or the in-page skip button,
 * never both. The email, Google and Facebook buttons each get a listener that is handed the views
 * of all three options.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callbacks.SignUpFacebookClickListener;
import app.callbacks.SignUpGoogleClickListener;
import app.callbacks.SignUpModeClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.uielements.CoreFragment;

import app.ui.listeners.ActionClickListener4;
import app.ui.listeners.MultiClickListener;
import app.ui.listeners.NavigationClickListener2;
import app.ui.listeners.ShortcutClickListener;

public class SignUpFragment extends CoreFragment {
    public static final int DEFAULT_MODE = 0;

    public SignEventListener eventListener;

    /**
     * Read from "navigation_key". It is false when the key is missing or there are no arguments.
     */
    public boolean navigationEnabled;

    /**
     * Read from "login_key", false by default. true selects the sign-in texts and listeners
     * throughout onCreateView.
     */
    public boolean loginMode;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast fails for a host that does not implement SignEventListener. The field is
            // then set to null instead of letting attach fail.
            eventListener = (SignEventListener) context;
        } catch (Exception e) {
            eventListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_sign_up, container, false);

        if (getArguments() != null) {
            navigationEnabled = getArguments().getBoolean("navigation_key", false);
            loginMode = getArguments().getBoolean("login_key", false);
        }

        QualeBexTextView toolbarTitle = result.findViewById(R.id.toolbar_title);
        if (loginMode) {
            toolbarTitle.setText(R.string.sign_in_toolbar_title);
        } else {
            toolbarTitle.setText(R.string.sign_up_toolbar_title);
        }

        LinearLayout skipBtn = result.findViewById(R.id.toolbar_skip_btn);

        // The toolbar skip button shows only when navigation is off. The in-page skip button below
        // follows the opposite rule, so exactly one of the two is visible.
        if (navigationEnabled) {
            skipBtn.setVisibility(View.GONE);
        } else {
            skipBtn.setVisibility(View.VISIBLE);
        }

        // The listener is set even when the button is hidden.
        skipBtn.setOnClickListener(new ActionClickListener4(this, 6));

        TextView signTitle = result.findViewById(R.id.sign_title);
        TextView signDescr = result.findViewById(R.id.sign_desc);
        TextView signSkip = result.findViewById(R.id.sign_skip_text);
        QualeBexTextView signBtn = result.findViewById(R.id.signup_sign_in_btn);

        if (loginMode) {
            // The heading is the localized title followed by one space and a fixed name.
            signTitle.setText(String.format("%s %s", getString(R.string.sign_in_title), "MetroPress"));
            signDescr.setText(getString(R.string.sign_in_desc));
            signSkip.setText(getString(R.string.sign_in_sign_up_text));
            signBtn.setText(getString(R.string.sign_up_toolbar_title));
            // In login mode the main button is labelled for sign-up and uses
            // NavigationClickListener2. Otherwise it is labelled for sign-in and uses
            // ShortcutClickListener, so it always names the other flow.
            signBtn.setOnClickListener(new NavigationClickListener2(this, 6));
        } else {
            signTitle.setText(String.format("%s %s", getString(R.string.sign_up_title), "MetroPress"));
            signDescr.setText(getString(R.string.sign_up_desc));
            signSkip.setText(getString(R.string.sign_up_sign_in_text));
            signBtn.setText(getString(R.string.sign_up_sign_in_btn));
            signBtn.setOnClickListener(new ShortcutClickListener(this, 7));
        }

        View signupEmailPasswordBtn = result.findViewById(R.id.signup_email_password_btn);
        QualeBexTextView signupEmailPassword = result.findViewById(R.id.signup_email_password);
        ImageView signupEmailIcon = result.findViewById(R.id.signup_email_icon);

        View signupWithGoogleBtn = result.findViewById(R.id.signup_google_btn);
        QualeBexTextView signupWithGoogle = result.findViewById(R.id.signup_google);

        View signupWithFbBtn = result.findViewById(R.id.signup_facebook_btn);
        QualeBexTextView signupWithFb = result.findViewById(R.id.signup_facebook);
        ImageView signupWithFbIcon = result.findViewById(R.id.signup_facebook_icon);

        QualeBexTextView signupSkipBtn = result.findViewById(R.id.signup_skip_btn);

        if (navigationEnabled) {
            signupSkipBtn.setVisibility(View.VISIBLE);
        } else {
            signupSkipBtn.setVisibility(View.GONE);
        }

        // Attached whether or not this button is visible.
        signupSkipBtn.setOnClickListener(new MultiClickListener(this, 4));

        // Each option's listener takes its own text, the root view and its own button first. Then
        // come the other two options' text and button pairs, and finally the email and Facebook
        // icons. The order differs between the three calls, so keep it when editing.
        signupEmailPasswordBtn.setOnClickListener(new SignUpModeClickListener(this,
                signupEmailPassword, result, signupEmailPasswordBtn, signupWithGoogle, signupWithGoogleBtn,
                signupWithFb, signupWithFbBtn, signupEmailIcon, signupWithFbIcon));

        signupWithGoogleBtn.setOnClickListener(new SignUpGoogleClickListener(this, signupWithGoogle, result,
                signupWithGoogleBtn, signupEmailPassword, signupEmailPasswordBtn, signupWithFb, signupWithFbBtn,
                signupEmailIcon, signupWithFbIcon));
        signupWithFbBtn.setOnClickListener(new SignUpFacebookClickListener(this, signupWithFb, result, signupWithFbBtn,
                signupWithGoogle, signupWithGoogleBtn, signupEmailPassword, signupEmailPasswordBtn, signupEmailIcon, signupWithFbIcon));

        return result;
    }
}
