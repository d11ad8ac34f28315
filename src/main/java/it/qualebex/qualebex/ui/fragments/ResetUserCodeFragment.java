/*
 * Runs the code step of password recovery. On view creation it asks `UserController` (RECOVER
 * endpoint) to send a code to the email or phone number passed in, then collects six digit fields.
 * When the sixth field receives text, it joins all six and sends them to `UserController.check`,
 * with the result handled by `CodeCheckListener`. `getInstance` stores the reset type and user
 * data as arguments, `onCreate` reads them back, and `onCreateView` depends on them. `requesting`
 * is true from the start of a code request until its success or error callback finishes.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.VolleyError;

import app.callbacks.CodeInputWatcher;
import app.callbacks.CodeCheckListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.activities.ResetPasswordActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.listener.ResetPasswordEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.utils.textwatcher.UserCodeTextWatcher;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.listeners.ActionClickListener4;

import org.json.JSONObject;

public class ResetUserCodeFragment extends CoreFragment {
	public ResetPasswordEventListener listener;

	public AppCompatEditText codeDigit1;
	public AppCompatEditText codeDigit2;
	public AppCompatEditText codeDigit3;
	public AppCompatEditText codeDigit4;
	public AppCompatEditText codeDigit5;
	public AppCompatEditText codeDigit6;

	public String userData;
	public String userCode;
	public UserController userController;
	public boolean requesting;

	public String resetType;
	public KeyboardUtil keyboardUtil;

	/**
	 * The reset type is stored by its enum name. Elsewhere only `EMAIL.name()` is tested for, so
	 * every other type is handled as a phone (MSISDN) reset.
	 */
	public static ResetUserCodeFragment getInstance(ResetPasswordActivity.ResetType type, String userData){
		ResetUserCodeFragment fragment = new ResetUserCodeFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ResetPasswordActivity.RESET_TYPE, type.name());
		bundle.putString("data.key", userData);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		try {
			listener = (ResetPasswordEventListener) context;
		} catch (Exception e) {
			listener = null;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			// `resetType` is used with `equals` in `onCreateView` and `requestUserCode`. The
			// fragment therefore needs arguments from `getInstance`, otherwise those calls throw
			// `NullPointerException`.
			resetType = getArguments().getString(ResetPasswordActivity.RESET_TYPE);
			userData = getArguments().getString("data.key");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_user_code, container, false);

		CNToolbar toolbar = CNToolbar.build(getActivity(), root);
		if(toolbar != null){
			toolbar.showBack();
		}

		QualeBexTextView codeDesc = root.findViewById(R.id.user_code_desc);
		codeDesc.setText(resetType.equals(ResetPasswordActivity.ResetType.EMAIL.name()) ? String.format("%s %s", getString(R.string.user_code_number_desc), userData) : String.format("%s "+ "+" + "%s", getString(R.string.user_code_number_text), userData));
		userController = new UserController(this);

		if(getActivity() != null){
			// `keyboardUtil` stays null when no activity is attached, which is why the sixth
			// field's watcher checks it before hiding the keyboard.
			keyboardUtil = new KeyboardUtil(getActivity());
		}
		// A code is requested as soon as the view exists, with `showTimer` true so the server's
		// description appears as a toast.
		requestUserCode(true);
		QualeBexTextView codeResend = root.findViewById(R.id.user_code_resend_btn);
		codeResend.setOnClickListener(new ActionClickListener4(this, 5));

		codeDigit1 = root.findViewById(R.id.user_code_number_1);
		codeDigit2 = root.findViewById(R.id.user_code_number_2);
		codeDigit3 = root.findViewById(R.id.user_code_number_3);
		codeDigit4 = root.findViewById(R.id.user_code_number_4);
		codeDigit5 = root.findViewById(R.id.user_code_number_5);
		codeDigit6 = root.findViewById(R.id.user_code_number_6);

		// Fields one to five each get a `UserCodeTextWatcher` built with the next field and the
		// field itself. The sixth field gets its own watcher below instead.
		codeDigit1.addTextChangedListener(new UserCodeTextWatcher(codeDigit2, codeDigit1));

		codeDigit2.addTextChangedListener(new UserCodeTextWatcher(codeDigit3, codeDigit2));

		codeDigit3.addTextChangedListener(new UserCodeTextWatcher(codeDigit4, codeDigit3));

		codeDigit4.addTextChangedListener(new UserCodeTextWatcher(codeDigit5, codeDigit4));

		codeDigit5.addTextChangedListener(new UserCodeTextWatcher(codeDigit6, codeDigit5));

		codeDigit6.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the sixth field also triggers this callback. Returning on empty text
				// keeps a deletion from sending a check.
				if(s.toString().isEmpty()){
					return;
				}
				if(keyboardUtil != null) {
					keyboardUtil.hideKeyboard();
				}

				AppCompatEditText[] codeDigits = {
						codeDigit1,
						codeDigit2,
						codeDigit3,
						codeDigit4,
						codeDigit5,
						codeDigit6};

				StringBuilder codeBuilder = new StringBuilder();
				for (AppCompatEditText codeDigit : codeDigits) {
					codeDigit.clearFocus();
					// A null text adds nothing, and so does an empty field. The joined code can
					// therefore be shorter than six characters and is still sent.
					if (codeDigit.getText() != null) {
						codeBuilder.append(codeDigit.getText().toString());
					}
				}

				// For example, digits 1,2,3,4,5,6 typed in order give "123456".
				userCode = codeBuilder.toString();
				// The reset type maps to a `SignUpType` the same way as in `requestUserCode`, so
				// the check goes to the same recovery channel the code was sent through.
				userController.check(userController.getSignUpType(resetType.equals(ResetPasswordActivity.ResetType.EMAIL.name()) ? SignActivity.SignUpType.EMAIL : SignActivity.SignUpType.MSISDN), UserController.EndPoint.RECOVER, userData, userCode, new CodeCheckListener(ResetUserCodeFragment.this));

			}
		});

		QualeBexTextView signInBtn = root.findViewById(R.id.user_code_sign_in_with_password_btn);
		// The sign-in-with-password option from the shared layout is hidden on this screen.
		signInBtn.setVisibility(View.GONE);

		AppCompatEditText[] codeDigits = {
				codeDigit1,
				codeDigit2,
				codeDigit3,
				codeDigit4,
				codeDigit5,
				codeDigit6};

		// Each field gets a second watcher, a `CodeInputWatcher` holding its index and the whole
		// array. It is added after the ones above, so every field carries two watchers.
		for(int i=0; i< codeDigits.length; i++){
			AppCompatEditText codeDigit = codeDigits[i];
			codeDigit.addTextChangedListener(new CodeInputWatcher(i, codeDigits));
		}


		return root;
	}

	/**
	 * `showTimer` only decides whether the success description is shown as a toast. The
	 * response-code handling and the reset of `requesting` run either way.
	 */
	public final void requestUserCode(boolean showTimer){
		requesting = true;

		SignActivity.SignUpType type = resetType.equals(ResetPasswordActivity.ResetType.EMAIL.name()) ? SignActivity.SignUpType.EMAIL : SignActivity.SignUpType.MSISDN;

		userController.start(userController.getSignUpType(type), UserController.EndPoint.RECOVER,
				userData, new CoreResponseListener() {
					@Override
					public void onSuccess(Object output) {
						// The cast assumes the success output is a `JSONObject`.
						JSONObject response = (JSONObject) output;
						Log.d("ResetUserCode", response.toString());
						// `optString` returns an empty string for a missing key, so the
						// `equalsIgnoreCase` calls below work even without a "code" field.
						String code = response.optString("code");
						// A fragment that has left its screen shows no toast.
						if(showTimer && getContext() != null){
							String userCodeMessage = response.optString("description");
							if(!resetType.equals(ResetPasswordActivity.ResetType.EMAIL.name())){ // phone reset: prefix the number with +
								String phone = null;
								// `matches()` must cover the whole description: it skips leading
								// non-digits, captures the first run of digits, then allows
								// anything after. For example, "Code sent to 393331234567" gives
								// `group(1)` "393331234567". A description with no digits does not
								// match, and `phone` stays null. Since `.` does not match a line
								// break, text broken across lines after the number does not match
								// either.
								Pattern pattern = Pattern.compile("[^0-9]*([0-9]+).*");
								Matcher matcher = pattern.matcher(userCodeMessage);
								if(matcher.matches()){
									if(!matcher.group().isEmpty()){
										phone = matcher.group(1);
									}
								}
								if(phone != null && !phone.isEmpty()){
									// `replaceAll` reads `phone` as a regex, but the captured text
									// holds only digits. Every occurrence is prefixed, so the
									// example becomes "Code sent to +393331234567".
									userCodeMessage =  userCodeMessage.replaceAll(phone,
											"+" +phone);
									Toast.makeText(getContext(), userCodeMessage, Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getContext(), userCodeMessage, Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getContext(), userCodeMessage, Toast.LENGTH_LONG).show();
							}
						}

						// Any of these three response codes sends the user back through the host's
						// `onBackPressed`. This relies on the host implementing
						// `ResetPasswordEventListener`.
						if(code.equalsIgnoreCase(UserController.USER_ALREADY_REGISTERED) || code.equalsIgnoreCase(UserController.USER_ALREADY_REGISTERED_BY_OAUTH) || code.equalsIgnoreCase(UserController.INVALID_FIELDS)){
							listener.onBackPressed();
						}

						requesting = false;
					}

					@Override
					public void onError(VolleyError error) {
						// Once the fragment is detached there is no context for a toast, so only
						// the flag is cleared.
						if(getContext() == null){
							requesting = false;
							return;
						}
						Toast toast;
						// The error's own message is shown when it has one; otherwise the generic
						// `server_error` string is used.
						if(error.getMessage() != null){
							toast = Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG);
						} else {
							toast = Toast.makeText(getContext(), R.string.server_error, Toast.LENGTH_LONG);
						}
						toast.show();
						requesting = false;
					}
				});
	}
}
