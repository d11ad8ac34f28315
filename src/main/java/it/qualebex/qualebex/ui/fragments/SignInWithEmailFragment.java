/*
 * Builds a sign-in screen with a two-page pager: page 0 takes email and password, and page 1 takes
 * a phone number with a country prefix. onCreateView inflates the layout and wires the toolbar,
 * the prefix search sheet, the pager and its tabs. After that it creates the controllers, session,
 * analytics and keyboard helper that the pages and signInWithEmail read later. The pages are built
 * by the inner adapter, which reads the outer fragment's fields. A prefix picked in the search
 * sheet comes back through onSearchResult, and a valid typed phone number is kept in phoneNumber.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.graphics.Typeface;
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
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.callbacks.SignInEditorActionListener;
import app.callbacks.SignInWithEmailClickListener;
import app.callbacks.SignInWithEmailResponse;
import app.callbacks.TextColorUtilsKt;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataControllers.PremiumUserCtrl;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dialog.BottomSearchSheetDialog;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.listener.BottomSearchSheetListener;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.qualebex.utils.RegexUtil;
import it.qualebex.network.uielements.CoreFragment;

import java.io.IOException;
import java.util.ArrayList;

import app.ui.listeners.ContentActionClickListener;
import app.ui.listeners.NavigationClickListener;

import app.ui.handlers.DispatchClickListener;

import privacy.PrivacyClickListener;

public class SignInWithEmailFragment extends CoreFragment implements BottomSearchSheetListener {

    /**
     * Set in onAttach when the host context implements SignEventListener, and null otherwise, so
     * any use must allow for null.
     */
    public SignEventListener eventListener;

    /**
     * Search sheet listing country prefixes. It was given this fragment as its listener, so a pick
     * arrives in onSearchResult.
     */
    public BottomSearchSheetDialog prefixDialog;

    public UserController userController;
    public QualeBexSession session;
    public QualeBexAnalytics analytics;

    /**
     * Holds the typed number with spaces removed while RegexUtil.isValidPhoneNumber accepts the
     * text, and null otherwise. For example, accepted text "333 123 4567" is stored as
     * "3331234567".
     */
    public String phoneNumber;

    public View progressContainer;

    /**
     * Assigned only when the phone page is built, so it stays null until the pager creates that
     * page.
     */
    public QualeBexTextView prefixView;

    public PremiumUserCtrl premiumUserCtrl;

    /**
     * Null if the fragment had no activity during onCreateView. signInWithEmail needs it to be
     * non-null.
     */
    public KeyboardUtil keyboardUtil;

    @Override
    public void onSearchResult(String value) {
        // Replaces the shown prefix, which starts as "+39", with the picked value. This requires
        // the phone page to exist already.
        prefixView.setText(value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_sign_in_with_email, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), result);
        // CNToolbar.build may return null, in which case the title is simply not set.
        if (toolbar != null) {
            toolbar.setTitle(R.string.sign_in_toolbar_title, CNToolbar.GRAVITY_CENTER);
        }

        progressContainer = result.findViewById(R.id.progress_container);

        prefixDialog = new BottomSearchSheetDialog(
                getActivity(),
                result.findViewById(R.id.bottom_sheet_dialog_container),
                R.string.search_prefix,
                result.findViewById(R.id.container),
                this
        );

        // The prefix list is loaded only when a context is available. If reading it throws
        // IOException, setData is skipped and the exception is dropped.
        if (getContext() != null) {
            try {
                ArrayList<String> prefixList = CityHelper.getPrefixList(getContext());
                prefixDialog.setData(prefixList);
            } catch (IOException e) { }
        }

        LinearLayout skipBtn = result.findViewById(R.id.toolbar_skip_btn);
        skipBtn.setOnClickListener(new PrivacyClickListener(this, 3));

        ViewPager viewPager = result.findViewById(R.id.signup_with_email_pager);

        SignInWithEmailAdapter adapter = new SignInWithEmailAdapter();
        // instantiateItem reads session and analytics, which are assigned further down. No page
        // may be built before those assignments have run.
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = result.findViewById(R.id.signup_with_email_tabs);
        // Passing true keeps the tabs in step with the adapter if its data set changes. The tab
        // labels come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager, true);

        userController = new UserController(this);
        premiumUserCtrl = new PremiumUserCtrl(this);
        session = QualeBexSession.getInstance(getContext());
        analytics = QualeBexAnalytics.getInstance(getContext());

        if (getActivity() != null) {
            keyboardUtil = new KeyboardUtil(getActivity());
        }

        return result;
    }

    // Shows the progress, hides the keyboard and starts the email sign in
    public static void signInWithEmail(SignInWithEmailFragment fragment, String email, String password) {
        // Relies on progressContainer and keyboardUtil, which are set in onCreateView.
        fragment.progressContainer.setVisibility(View.VISIBLE);
        fragment.keyboardUtil.hideKeyboard();
        UserController userController = fragment.userController;
        // The sign-up type for EMAIL is resolved by the controller itself. The outcome goes to a
        // SignInWithEmailResponse bound to this fragment.
        userController.signInWithEmailAndPassword(userController.getSignUpType(SignActivity.SignUpType.EMAIL),
                email, password, new SignInWithEmailResponse(fragment));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast throws ClassCastException when the host does not implement
            // SignEventListener. The exception is caught and the field is left null, so attaching
            // still succeeds.
            eventListener = (SignEventListener) context;
        } catch (Exception e) {
            eventListener = null;
        }
    }

    /**
     * Supplies two pages, one for each entry in pageTitles. Position 0 builds the email page, and
     * any other position builds the phone page.
     */
    public class SignInWithEmailAdapter extends PagerAdapter {

        public final SignInWithEmailFragment fragment = SignInWithEmailFragment.this;

        public final String[] pageTitles;

        SignInWithEmailAdapter() {
            // getString needs the fragment to be attached. The adapter is created inside
            // onCreateView, where it is.
            pageTitles = new String[] {
                    getString(R.string.sign_up_email_tab_1),
                    getString(R.string.sign_up_email_tab_2)
            };
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;

            if (position == 0) {
                // Inflated with a null parent. The view is added to the container at the end of
                // instantiateItem.
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_sign_in_email, null);

                LinearLayout confirmContainer = view.findViewById(R.id.sign_in_email_confirm_btn_container);

                QualeBexTextView forgotPassword = view.findViewById(R.id.sign_in_forgot_password_btn);
                QualeBexTextView signInWithEmailBtn = view.findViewById(R.id.sign_in_email_confirm_btn);

                AppCompatEditText emailField = view.findViewById(R.id.sign_in_email);
                AppCompatEditText emailPasswordField = view.findViewById(R.id.sign_in_password);

                forgotPassword.setOnClickListener(new ContentActionClickListener(this, 5));

                // Each field gets a watcher that holds the other field, so the button style
                // depends on both texts whichever field changes.
                emailField.addTextChangedListener(new EmailCredentialsWatcher(emailPasswordField, signInWithEmailBtn, view, confirmContainer));
                emailPasswordField.addTextChangedListener(new EmailPasswordWatcher(emailField, signInWithEmailBtn, view, confirmContainer));
                // Lets the keyboard's action key on the password field start sign-in with both
                // fields.
                emailPasswordField.setOnEditorActionListener(new SignInEditorActionListener(this, emailField, emailPasswordField));

                if (getContext() != null) {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Medium.otf");

                    emailField.setTypeface(typeface);
                    emailField.setTypeface(typeface);
                    emailPasswordField.setTypeface(typeface);
                }

                if (getActivity() != null) {
                    analytics.trackScreen(getActivity(), "Login - UserPass");
                }

                // Prefills the email only when the session's last sign-in type was "e_mail". The
                // watchers are already attached, but the password is still empty here, so the
                // button stays deactivated.
                if (session.getLastType(emailField.getContext()).equalsIgnoreCase("e_mail")) {
                    emailField.setText(session.getLastUser(getContext()));
                }

                signInWithEmailBtn.setOnClickListener(new SignInWithEmailClickListener(this, emailField, emailPasswordField));
            } else {
                // Phone page: the prefix picker, the number field and a confirm button whose style
                // follows the number's validity.
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_sign_in_phone_number, null);

                QualeBexTextView signInWithPhoneBtn = view.findViewById(R.id.sign_in_phone_confirm_btn);
                signInWithPhoneBtn.setOnClickListener(new DispatchClickListener(this, 6));

                prefixView = view.findViewById(R.id.sign_in_prefix);

                final AppCompatEditText phoneNumberField = view.findViewById(R.id.sign_in_phone_number);

                final LinearLayout confirmContainer = view.findViewById(R.id.sign_in_phone_confirm_btn_container);

                // Default prefix, shown until a value is picked from the search sheet.
                prefixView.setText("+39");
                prefixView.setOnClickListener(new NavigationClickListener(this, 5));

                phoneNumberField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                    @Override
                    public final void onTextChanged(CharSequence s, int start, int before, int count) { }

                    @Override
                    public final void afterTextChanged(Editable s) {
                        // The whole text, spaces included, is validated. Spaces are stripped only
                        // when the number is stored.
                        if (RegexUtil.isValidPhoneNumber(s.toString())) {

                            phoneNumber = s.toString().replace(" ", "");

                            TextColorUtilsKt.setTextColorFromResource(view, R.color.buttonActiveTextColor, signInWithPhoneBtn);
                            confirmContainer.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.button_active));
                        } else {
                            // Cleared on any rejected text, so an earlier valid number does not
                            // linger after an edit breaks it.
                            phoneNumber = null;

                            TextColorUtilsKt.setTextColorFromResource(view, R.color.buttonDeactivatedTextColor, signInWithPhoneBtn);
                            confirmContainer.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.button_deactivated));
                        }
                    }
                });

                // Runs after the watcher is attached, so a prefilled number sets phoneNumber and
                // the button's style, as typing it would.
                if (session.getLastType(phoneNumberField.getContext()).equalsIgnoreCase("msisdn")) {
                    phoneNumberField.setText(session.getLastUser(phoneNumberField.getContext()));
                }
            }

            // The page view itself is returned as the page key. This is why isViewFromObject
            // compares by identity and destroyItem casts the key back to View.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // This is 2, matching the two branches of instantiateItem.
            return pageTitles.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be 0 or 1, or the array access throws.
            return pageTitles[position];
        }
    }
}
