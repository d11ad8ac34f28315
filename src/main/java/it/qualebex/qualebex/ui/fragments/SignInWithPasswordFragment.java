/*
 * Shows a password-only sign-in screen with a back button in the toolbar. onCreateView reads an
 * optional argument string into pendingData and creates the controllers, session and keyboard
 * helper. It then wires the password field, the forgot-password button and the confirm button. The
 * confirm button's look follows the password text through PasswordFieldWatcher, and its click goes
 * to VideoSignInClickListener together with the field. The host is captured in onAttach as a
 * SignEventListener when it implements that interface.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.PremiumUserCtrl;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.network.uielements.CoreFragment;

import app.ui.listeners.ActionClickListener2;

import app.clicklisteners.VideoSignInClickListener;

public class SignInWithPasswordFragment extends CoreFragment {

    /**
     * Null when the host context does not implement SignEventListener.
     */
    public SignEventListener eventListener;

    public View progressContainer;

    public UserController userController;
    public QualeBexSession session;

    public PremiumUserCtrl premiumUserCtrl;

    /**
     * The string stored under "data.key" in the arguments. It stays null when there are no
     * arguments or the key is missing.
     */
    public String pendingData;

    public KeyboardUtil keyboardUtil;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement SignEventListener throws here. The exception is
            // caught so attaching still succeeds.
            eventListener = (SignEventListener) context;
        } catch (Exception e) {
            eventListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_sign_in_with_password, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), result);
        if (toolbar != null) {
            toolbar.showBack();
        }

        if (getArguments() != null) {
            pendingData = getArguments().getString("data.key");
        }

        progressContainer = result.findViewById(R.id.progress_container);

        session = QualeBexSession.getInstance(getContext());

        userController = new UserController(this);
        premiumUserCtrl = new PremiumUserCtrl(this);

        // Left null when there is no activity.
        if (getActivity() != null) {
            keyboardUtil = new KeyboardUtil(getActivity());
        }

        LinearLayout confirmContainer = result.findViewById(R.id.sign_in_password_confirm_btn_container);

        QualeBexTextView forgotPasswordBtn = result.findViewById(R.id.sign_in_password_forgot_btn);

        forgotPasswordBtn.setOnClickListener(new ActionClickListener2(this, 6));

        final AppCompatEditText passwordField = result.findViewById(R.id.sign_in_password);

        // The typeface is loaded through the inflated root's context, so this page has no
        // getContext null check.
        Typeface typeface = Typeface.createFromAsset(result.getContext().getAssets(), "fonts/Avenir-Medium.otf");
        passwordField.setTypeface(typeface);

        QualeBexTextView confirmButton = result.findViewById(R.id.sign_in_password_confirm_btn);

        confirmButton.setOnClickListener(new VideoSignInClickListener(this, passwordField, 4));

        // Until the first edit, the confirm button keeps whatever style the layout gives it.
        passwordField.addTextChangedListener(new PasswordFieldWatcher(confirmButton, result, confirmContainer));

        return result;
    }
}
