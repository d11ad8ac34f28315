/*
 * Collects what account deletion needs before the Delete button's listener acts. That is the
 * reason, taken from the radio group or the free-text field, with reasonInvalid as the check on
 * it. It also covers the password field, shown only when the account has a password, and the
 * identifier of the signed-in user.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.ui.listeners.ProfileClickListener2;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.uielements.CoreActivity;

/**
 * Deletes the signed-in account: a reason is required ("other" needs some text), the password
 * too when the account has one; Delete asks for confirmation first (ProfileClickListener2, 2).
 */
public class DeleteAccountActivity extends CoreActivity
{
    public static final int REQUEST_CODE = 1024;
    /** The shortest "other" reason accepted. */
    private static final int MIN_REASON = 5;

    public final boolean requiresReason = true;
    public String reason = "";
    /**
     * True only while the trimmed reason is shorter than MIN_REASON under "other"; e.g. "  abcd "
     * trims to 4 characters and is invalid, while "abcde" is valid.
     */
    public boolean reasonInvalid;

    public View progressContainer;
    public View progressView;
    public UserController userController;
    public String signUpType;
    public String identifier;
    public boolean passwordRequired;
    public EditText passwordInput;
    public final UserStorage userStorage = new UserStorage();

    private EditText otherReasonInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        setTitle(R.string.account_delete_btn);

        userController = new UserController(this);
        UserModel user = QualeBexSession.getInstance(this).getUser();
        // Empty when no user is signed in, so the comparison below never meets null.
        signUpType = user != null ? user.getType() : "";
        // For an "msisdn" sign-up type (compared ignoring case) the identifier is the JSON
        // "msisdn" value, falling back to the user name when that key is absent; for any other
        // type it is the email.
        identifier = user == null ? "" : "msisdn".equalsIgnoreCase(signUpType)
                ? user.toJson().optString("msisdn", user.getUserName()) : user.getEmail();
        passwordRequired = user != null && user.isHasPassword();

        // One view serves as both progressContainer and progressView.
        progressContainer = progressView = findViewById(R.id.delete_progress);
        progressContainer.setOnTouchListener(new DeleteAccountTouchListener(this));
        passwordInput = findViewById(R.id.delete_password);
        passwordInput.setVisibility(passwordRequired ? View.VISIBLE : View.GONE);
        otherReasonInput = findViewById(R.id.delete_other_reason);

        RadioGroup reasons = findViewById(R.id.delete_reasons);
        reasons.setOnCheckedChangeListener((group, checkedId) -> {
            boolean other = checkedId == R.id.delete_reason_other;
            otherReasonInput.setVisibility(other ? View.VISIBLE : View.GONE);
            // A preset answer uses the radio button's label as the reason; "other" takes the text
            // already typed, so returning to it keeps an earlier answer.
            reason = other ? otherReasonInput.getText().toString().trim()
                    : ((RadioButton) findViewById(checkedId)).getText().toString();
            reasonInvalid = other && reason.length() < MIN_REASON;
        });
        otherReasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit recomputes the reason and its validity from the trimmed text.
                reason = s.toString().trim();
                reasonInvalid = reason.length() < MIN_REASON;
            }
        });
        findViewById(R.id.delete_button).setOnClickListener(new ProfileClickListener2(this, 2));
    }

    public void hideKeyboard() {
        // The soft keyboard is hidden through the focused view's window token; with nothing
        // focused there is no token and nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The stored user of this device. */
    public static final class UserStorage {
        /**
         * Deleting the stored user means logging the session out.
         */
        public void delete(Context context) {
            QualeBexSession.getInstance(context).logout(context);
        }
    }
}
