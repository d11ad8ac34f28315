/*
 * Shows the address step of the reset, with the field filled in advance from an extra of the host
 * activity's intent. The field itself goes to an AuthorActionClickListener for the confirm button.
 * The host is kept as resetController when it is a ResetPasswordEventListener.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.clicklisteners.AuthorActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.listener.ResetPasswordEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.network.uielements.CoreFragment;

/**
 * First step of the reset by e-mail: the address the code is sent to.
 */
public class EmailResetPasswordFragment extends CoreFragment {

    public ResetPasswordEventListener resetController;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host of another type leaves resetController null instead of failing the attach.
        try {
            resetController = (ResetPasswordEventListener) context;
        } catch (Exception e) {
            resetController = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reset_password_email, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), root);
        if (toolbar != null) {
            toolbar.setTitle(R.string.reset_password_toolbar_title, CNToolbar.GRAVITY_CENTER);
            toolbar.showBack();
        }

        AppCompatEditText emailField = root.findViewById(R.id.reset_password_email);
        // requireActivity throws if the fragment is detached. A missing extra gives a null, which
        // setText shows as an empty field.
        emailField.setText(requireActivity().getIntent().getStringExtra("data.key"));
        // The listener gets the field object rather than its current text.
        root.findViewById(R.id.reset_password_email_confirm_btn).setOnClickListener(new AuthorActionClickListener(this, emailField, 4));
        return root;
    }
}
