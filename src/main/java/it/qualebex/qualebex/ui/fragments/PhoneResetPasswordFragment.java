/*
 * Builds a phone-number form for resetting a password. The user picks an international prefix from
 * a searchable bottom sheet and types a number, and the confirm button looks active only while the
 * number passes validation. A text watcher keeps phoneNumber set to the valid number with spaces
 * removed, or to null, and the sheet reports a chosen prefix through onSearchResult. The form is
 * prefilled from the activity's intent when that value starts with a known prefix. onAttach keeps
 * the host as the event listener if it implements the interface.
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

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dialog.BottomSearchSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomSearchSheetListener;
import it.qualebex.qualebex.ui.listener.ResetPasswordEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.RegexUtil;
import it.qualebex.network.uielements.CoreFragment;

import java.io.IOException;
import java.util.ArrayList;

import app.ui.handlers.ActionClickListener;
import app.ui.handlers.DispatchClickListener;

public class PhoneResetPasswordFragment extends CoreFragment implements BottomSearchSheetListener {

    public BottomSearchSheetDialog prefixSheet;
    public QualeBexTextView prefixView;
    public String phoneNumber;
    public ResetPasswordEventListener eventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_phone_reset_password, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), root);
        if (toolbar != null) {
            toolbar.setTitle(R.string.reset_password_toolbar_title, CNToolbar.GRAVITY_CENTER);
            toolbar.showBack();
        }

        prefixView = root.findViewById(R.id.sign_up_prefix);
        // "+39" is the starting prefix until the intent prefill or the sheet replaces it.
        prefixView.setText("+39");
        prefixView.setOnClickListener(new ActionClickListener(this, 3));

        prefixSheet = new BottomSearchSheetDialog(getActivity(),
                root.findViewById(R.id.bottom_sheet_dialog_container),
                R.string.search_prefix, root.findViewById(R.id.container), this);

        if (getContext() != null) {
            try {
                ArrayList<String> prefixList = CityHelper.getPrefixList(getContext());
                // If reading the prefix list fails, the exception is swallowed and the sheet is
                // left without data.
                prefixSheet.setData(prefixList);
            } catch (IOException ignored) {
            }
        }

        LinearLayout confirmContainer = root.findViewById(R.id.reset_password_phone_confirm_btn_container);
        QualeBexTextView confirmButton = root.findViewById(R.id.reset_password_phone_confirm_btn);
        confirmButton.setOnClickListener(new DispatchClickListener(this, 5));

        AppCompatEditText phoneNumberEditText = root.findViewById(R.id.sign_up_phone_number);

        phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                if (RegexUtil.isValidPhoneNumber(s.toString())) {

                    // Spaces are removed, so "333 123 4567" is stored as "3331234567".
                    phoneNumber = s.toString().replace(" ", "");

                    TextColorUtilsKt.setTextColorFromResource(root, R.color.buttonActiveTextColor, confirmButton);

                    confirmContainer.setBackground(ContextCompat.getDrawable(root.getContext(), R.drawable.button_active));
                } else {

                    // Null marks the current text as invalid for any code that reads phoneNumber.
                    phoneNumber = null;

                    TextColorUtilsKt.setTextColorFromResource(root, R.color.buttonDeactivatedTextColor, confirmButton);

                    confirmContainer.setBackground(ContextCompat.getDrawable(root.getContext(), R.drawable.button_deactivated));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //not implemented
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //not implemented
            }
        });

        // The number of the sign-in form comes as prefix digits and number: each fills its field.
        String userData = requireActivity().getIntent().getStringExtra("data.key");
        try {
            for (String prefix : CityHelper.getPrefixList(root.getContext())) {
                // The prefix's first character is dropped before matching. For example, "+39"
                // matches "393331234567": the prefix view shows "+39", and the field gets
                // "3331234567" from index 2, which also re-runs the watcher. The loop never
                // breaks, so a later matching prefix overwrites an earlier one.
                if (userData != null && userData.startsWith(prefix.substring(1))) {
                    prefixView.setText(prefix);
                    phoneNumberEditText.setText(userData.substring(prefix.length() - 1));
                }
            }
        } catch (IOException ignored) {
        }

        return root;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            eventListener = (ResetPasswordEventListener) context;
        } catch (Exception e) {
            eventListener = null;
        }
    }

    @Override
    public void onSearchResult(String result) {
        // Picking a prefix changes only the shown prefix; phoneNumber still holds the number
        // alone.
        prefixView.setText(result);
    }
}
