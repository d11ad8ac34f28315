/*
 * Handles the e-mail sign-up form, shown as the only page of a ViewPager. The page's watcher
 * checks the address on every edit: a valid, trimmed address is kept in userCode and the confirm
 * button is styled active, otherwise userCode is null and the button looks inactive. The confirm
 * button, the password toggle and the toolbar skip button each pass their clicks to shared
 * listener classes with a case number. The host activity must implement SignEventListener, or both
 * listener fields stay null.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.callbacks.ActionClickListener;
import app.callbacks.ClickDispatcher;
import app.callbacks.TextColorUtilsKt;
import app.ui.listeners.ContentActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.RegexUtil;
import it.qualebex.network.uielements.CoreFragment;

/**
 * Sign-up form: the e-mail address that the code is sent to, and a password with a show/hide
 * toggle. Confirm is active while the address is valid.
 */
public class SignUpWithEmailFragment extends CoreFragment {

    /** The host, reached as listener by the skip button and as eventListener by confirm. */
    public SignEventListener listener;
    /**
     * Always set to the same object as listener in onAttach.
     */
    public SignEventListener eventListener;

    /** The valid address typed, else null. */
    public String userCode;

    /**
     * Replaced each time the pager builds its page.
     */
    public PasswordView passwordView;

    /** Shows or hides the characters of a password field. */
    public static class PasswordView {
        public final AppCompatEditText field;

        PasswordView(AppCompatEditText field) {
            this.field = field;
        }

        /**
         * The check is made on the current transformation, so each call flips between hidden and
         * shown.
         */
        public void showHide() {
            boolean hidden = field.getTransformationMethod() instanceof PasswordTransformationMethod;
            field.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            if (field.getText() != null) {
                // The cursor is placed after the last character once the text is redrawn.
                field.setSelection(field.getText().length());
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that is not a SignEventListener fails the cast, which is caught, leaving both
            // fields null.
            listener = eventListener = (SignEventListener) context;
        } catch (Exception e) {
            listener = eventListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sign_up_with_email, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), root);
        if (toolbar != null) {
            toolbar.setTitle(R.string.sign_up_toolbar_title, CNToolbar.GRAVITY_CENTER);
            toolbar.showBack();
        }

        // The skip button is dispatched as ActionClickListener case 0.
        root.findViewById(R.id.toolbar_skip_btn).setOnClickListener(new ActionClickListener(this, 0));

        ViewPager pager = root.findViewById(R.id.sign_up_with_email_pager);
        pager.setAdapter(new SignUpWithEmailAdapter());
        return root;
    }

    public class SignUpWithEmailAdapter extends PagerAdapter {

        /**
         * The outer fragment, reachable by the click listeners that are given this adapter.
         */
        public final SignUpWithEmailFragment fragment = SignUpWithEmailFragment.this;

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_sign_up_email, container, false);

            final LinearLayout confirmContainer = view.findViewById(R.id.sign_up_email_confirm_btn_container);
            final QualeBexTextView confirmButton = view.findViewById(R.id.sign_up_email_confirm_btn);
            AppCompatEditText emailField = view.findViewById(R.id.sign_up_email);

            passwordView = new PasswordView(view.findViewById(R.id.sign_up_password));
            view.findViewById(R.id.sign_up_password_toggle).setOnClickListener(new ContentActionClickListener(this, 6));

            emailField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The untrimmed text is validated but the trimmed text is stored. Only the
                    // button's colour and background change; it stays clickable either way.
                    boolean valid = RegexUtil.isValidEmail(s.toString());
                    userCode = valid ? s.toString().trim() : null;
                    TextColorUtilsKt.setTextColorFromResource(view, valid ? R.color.buttonActiveTextColor : R.color.buttonDeactivatedTextColor, confirmButton);
                    confirmContainer.setBackground(ContextCompat.getDrawable(view.getContext(), valid ? R.drawable.button_active : R.drawable.button_deactivated));
                }
            });
            // The confirm click goes to ClickDispatcher case 0, with userCode null while the
            // address is invalid.
            confirmButton.setOnClickListener(new ClickDispatcher(this, 0));

            // PagerAdapter requires the page to be added to the container here; destroyItem
            // removes it, and the view itself is the key that isViewFromObject compares.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The pager always holds exactly one page.
            return 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
