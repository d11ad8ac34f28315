/*
 * Shows a screen with a back toolbar, a confirm button and a skip button, and each button passes
 * this fragment to its click listener. onAttach keeps the host as the profile event listener when
 * it implements that interface, and null otherwise. onCreateView records whether the screen was
 * opened from navigation.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.listener.ProfileEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.uielements.CoreFragment;

import app.ui.listeners.ActionClickListener2;
import app.ui.listeners.NavigationClickListener;

public class ProfileThankYouFragment extends CoreFragment {

    public ProfileEventListener eventListener;

    public boolean fromNavigation;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that doesn't implement the interface throws ClassCastException, which is
            // caught here and leaves the listener null.
            eventListener = (ProfileEventListener) context;
        } catch (Exception e) {
            eventListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_profile_thank_you, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), root);
        if (toolbar != null) {
            toolbar.showBack();
        }

        if (getArguments() != null) {
            // getBoolean returns false for a missing key, so fromNavigation stays false unless the
            // arguments set it.
            fromNavigation = getArguments().getBoolean("navigation_key");
        }

        QualeBexTextView thankYouSendButton = root.findViewById(R.id.profile_thank_you_confirm_btn);
        thankYouSendButton.setOnClickListener(new NavigationClickListener(this, 4));

        QualeBexTextView skipButton = root.findViewById(R.id.profile_thank_you_skip);
        skipButton.setOnClickListener(new ActionClickListener2(this, 5));

        return root;
    }
}
