/*
 * Handles the code-verification step of sign-up. On view creation it asks the server to send a
 * code to the address or number from the arguments, using the sign-up type also taken from the
 * arguments. Six single-digit boxes are linked by text watchers so typing moves through them, and
 * the sixth box triggers checkCode. checkCode joins the digits and sends them to
 * UserController.check, whose reply goes to SignUpCodeCheckListener. sendUserCode also serves the
 * resend button and sends the user back a step when the server reports the account already exists
 * or the fields are invalid.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.VolleyError;

import app.callbacks.CodeInputWatcher2;
import app.callbacks.SignUpCodeCheckListener;
import app.ui.listeners.DialogClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.utils.textwatcher.UserCodeTextWatcher;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreFragment;

import org.json.JSONObject;

/**
 * Sign-up code step: asks the server to send a code to the address (or number) of the sign-up
 * form, takes the six digits and has the server check them; a right code goes on to the password.
 */
public class SignUpUserCodeFragment extends CoreFragment {

    /**
     * Null if the host does not implement SignEventListener, because the failed cast is caught.
     */
    public SignEventListener listener;

    public AppCompatEditText codeBox1;
    public AppCompatEditText codeBox2;
    public AppCompatEditText codeBox3;
    public AppCompatEditText codeBox4;
    public AppCompatEditText codeBox5;
    public AppCompatEditText codeBox6;

    public String userName;
    /** The address or number the code goes to. */
    public String email;
    /**
     * The six joined digits of the last code sent for checking.
     */
    public String userCode;
    public SignActivity.SignUpType signUpType = SignActivity.SignUpType.EMAIL;
    /**
     * True from the start of a send request until its success or error callback runs.
     */
    public boolean isSending;

    public UserController userController;
    public KeyboardUtil keyboardUtil;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (SignEventListener) context;
        } catch (Exception e) {
            listener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_code, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), root);
        if (toolbar != null) {
            toolbar.showBack();
        }

        if (getArguments() != null) {
            email = getArguments().getString("data.key");
            userName = getArguments().getString("name.key");
            String type = getArguments().getString("data.type.key");
            if (type != null) {
                signUpType = SignActivity.SignUpType.valueOf(type);
            }
        }

        QualeBexTextView codeDesc = root.findViewById(R.id.user_code_desc);
        // The EMAIL type uses user_code_number_desc and other types use user_code_number_text,
        // each followed by the address or number.
        codeDesc.setText(String.format("%s %s", getString(signUpType == SignActivity.SignUpType.EMAIL ? R.string.user_code_number_desc : R.string.user_code_number_text), email));

        userController = new UserController(this);
        if (getActivity() != null) {
            keyboardUtil = new KeyboardUtil(getActivity());
        }

        root.findViewById(R.id.user_code_resend_btn).setOnClickListener(new DialogClickListener(this, 3));
        // The password sign-in button is always hidden in this step.
        root.findViewById(R.id.user_code_sign_in_with_password_btn).setVisibility(View.GONE);

        codeBox1 = root.findViewById(R.id.user_code_number_1);
        codeBox2 = root.findViewById(R.id.user_code_number_2);
        codeBox3 = root.findViewById(R.id.user_code_number_3);
        codeBox4 = root.findViewById(R.id.user_code_number_4);
        codeBox5 = root.findViewById(R.id.user_code_number_5);
        codeBox6 = root.findViewById(R.id.user_code_number_6);
        final AppCompatEditText[] boxes = {codeBox1, codeBox2, codeBox3, codeBox4, codeBox5, codeBox6};

        // Each box but the last gets a watcher that knows the box after it; the loop stops one
        // short because the sixth box has no next box.
        for (int i = 0; i < boxes.length - 1; i++) {
            boxes[i].addTextChangedListener(new UserCodeTextWatcher(boxes[i + 1], boxes[i]));
        }
        for (int i = 0; i < boxes.length; i++) {
            // Every box, including the last, also gets a CodeInputWatcher2 with its index and the
            // whole array.
            boxes[i].addTextChangedListener(new CodeInputWatcher2(i, boxes));
        }
        codeBox6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One character in the last box starts the check; checkCode itself returns early
                // if any earlier box is still empty.
                if (s.length() == 1) {
                    checkCode(boxes);
                }
            }
        });

        // The first send runs with showMessage true, so the server's description is always
        // toasted.
        sendUserCode(true);
        return root;
    }

    /** Joins the six boxes and asks the server whether the code is right. */
    private void checkCode(AppCompatEditText[] boxes) {
        StringBuilder code = new StringBuilder();
        for (AppCompatEditText box : boxes) {
            if (box.getText() != null) {
                code.append(box.getText().toString());
            }
        }
        // Fewer than six characters means the code is incomplete, so nothing is sent.
        if (code.length() < boxes.length) {
            return;
        }
        if (keyboardUtil != null) {
            keyboardUtil.hideKeyboard();
        }
        userCode = code.toString();
        // The code is checked against the same address and type it was sent to.
        userController.check(userController.getSignUpType(signUpType), UserController.EndPoint.AUTH, email, userCode, new SignUpCodeCheckListener(this));
    }

    /** Asks the server to send a code; the first time its description is toasted. */
    public final void sendUserCode(final boolean showMessage) {
        isSending = true;
        userController.start(userController.getSignUpType(signUpType), UserController.EndPoint.AUTH, email, new CoreResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                isSending = false;
                // A later send with showMessage false toasts only when the server reports failure.
                if (showMessage || !response.optBoolean("success")) {
                    Toast.makeText(getContext(), response.optString("description"), Toast.LENGTH_LONG).show();
                }
                String code = response.optString("code");
                // These three reply codes end this step by going back to the previous screen.
                if (code.equalsIgnoreCase(UserController.USER_ALREADY_REGISTERED) || code.equalsIgnoreCase(UserController.USER_ALREADY_REGISTERED_BY_OAUTH) || code.equalsIgnoreCase(UserController.INVALID_FIELDS)) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                isSending = false;
                // A VolleyError without a message shows the generic server error text.
                Toast.makeText(getContext(), error.getMessage() != null ? error.getMessage() : getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }
        });
    }
}
