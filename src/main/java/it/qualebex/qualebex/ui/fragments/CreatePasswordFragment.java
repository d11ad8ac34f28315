/*
 * Takes the name, address and code of this sign-up step from the fragment arguments and checks the
 * password after every edit. Only a password that passes both rules is kept in password. The
 * confirm button's text color and its container's background are switched to match each result. A
 * confirm tap goes to a ContentActionClickListener built with this fragment. The host activity is
 * kept as presenter when it is a SignEventListener.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import app.callbacks.TextColorUtilsKt;
import app.ui.listeners.ContentActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.RegexUtil;
import it.qualebex.network.uielements.CoreFragment;

/**
 * Sign-up password step: the password must have at least 8 characters and pass
 * RegexUtil.isValidPassword; confirm hands name, address, password and code to the host.
 */
public class CreatePasswordFragment extends CoreFragment {

    public SignEventListener presenter;

    public String name;
    public String email;
    /** The checked sign-up code. */
    public String profileData;
    /** The typed password while it passes the rules, else null. */
    public String password;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host of another type throws ClassCastException here; presenter is then null instead of
        // the attach failing.
        try {
            presenter = (SignEventListener) context;
        } catch (Exception e) {
            presenter = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_create_password, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), root);
        if (toolbar != null) {
            toolbar.showBack();
        }

        // Without arguments, name, email and profileData all stay null.
        if (getArguments() != null) {
            name = getArguments().getString("name.key");
            email = getArguments().getString("data.key");
            profileData = getArguments().getString("pin.key");
        }

        final LinearLayout confirmContainer = root.findViewById(R.id.create_password_confirm_btn_container);
        final QualeBexTextView confirmButton = root.findViewById(R.id.create_password_confirm_btn);
        confirmButton.setOnClickListener(new ContentActionClickListener(this, 3));

        AppCompatEditText passwordField = root.findViewById(R.id.create_password_text);
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Length is checked first, so short text never reaches the regex. For example, 7
                // characters fails at once, while 8 or more must also pass isValidPassword.
                boolean valid = text.length() >= 8 && RegexUtil.isValidPassword(text);
                // Resetting to null on every failing edit means a password that passed and was
                // then shortened is not kept.
                password = valid ? text : null;
                // Text color and background are always switched together, so the label and its
                // container never disagree about whether confirm looks active.
                TextColorUtilsKt.setTextColorFromResource(root, valid ? R.color.buttonActiveTextColor : R.color.buttonDeactivatedTextColor, confirmButton);
                confirmContainer.setBackground(ContextCompat.getDrawable(root.getContext(), valid ? R.drawable.button_active : R.drawable.button_deactivated));
            }
        });
        return root;
    }
}
