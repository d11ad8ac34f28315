/*
 * Builds the screen where the user picks a new password after recovery: it reads the user data,
 * PIN and sign-up type from the fragment arguments and checks the password field on every edit.
 * The `password` field holds the typed text only while it passes both the length check and
 * `RegexUtil.isValidPassword`. Otherwise it is null. Two check icons and the confirm button's
 * colours follow the same two checks. The confirm button's click is handled by an
 * `OptionClickListener` built with this fragment, and `listener` is taken from the host context
 * when it implements `ResetPasswordEventListener`.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import app.callbacks.TextColorUtilsKt;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.listener.ResetPasswordEventListener;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.RegexUtil;
import it.qualebex.network.uielements.CoreFragment;

import app.ui.listeners.OptionClickListener;

public class ResetPasswordFragment extends CoreFragment {
	public ResetPasswordEventListener listener;

	public String userData;

	public String pin;

	public UserController userController;

	public String password;

	public SignActivity.SignUpType signUpType;

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		try {
			// The cast throws `ClassCastException` when the host does not implement
			// `ResetPasswordEventListener`. The catch then leaves `listener` null, so any code
			// using it must check for null first.
			listener = (ResetPasswordEventListener) context;
		} catch (Exception e) {
			listener = null;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_reset_password, container, false);
		if(getArguments() != null){
			userData = getArguments().getString("data.key");
			pin = getArguments().getString("pin.key");
			String type = getArguments().getString("data.type.key");
			// `valueOf` needs the exact name of a `SignUpType` constant. A missing "data.type.key"
			// gives a null name and a `NullPointerException`, and an unknown name gives an
			// `IllegalArgumentException`.
			signUpType = SignActivity.SignUpType.valueOf(type);
		}
		userController = new UserController(this);
		ImageView checkIcon1 = root.findViewById(R.id.reset_password_check_icon_1);
		// Both check icons start grey, because the field is empty and neither check has passed
		// yet.
		checkIcon1.setColorFilter(ContextCompat.getColor(root.getContext(), R.color.buttonDeactivatedTextColor));

		ImageView checkIcon2 = root.findViewById(R.id.reset_password_check_icon_2);
		checkIcon2.setColorFilter(ContextCompat.getColor(root.getContext(), R.color.buttonDeactivatedTextColor));

		LinearLayout confirmBtnContainer = root.findViewById(R.id.reset_password_confirm_btn_container);
		final QualeBexTextView confirmBtn = root.findViewById(R.id.reset_password_confirm_btn);

		// The listener stays attached whatever the button looks like, so code that runs on confirm
		// can see a null `password`.
		confirmBtn.setOnClickListener(new OptionClickListener(this, 4));

		AppCompatEditText passwordField = root.findViewById(R.id.reset_password_text);
		Typeface typeface = Typeface.createFromAsset(root.getContext().getAssets(), "fonts/Avenir-Medium.otf");
		passwordField.setTypeface(typeface);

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
				// The first icon depends only on length. For example, "abc" stays grey, while any
				// eight characters such as "abcdefgh" turn it light blue.
				checkIcon1.setColorFilter(text.length() >= 8 ? ContextCompat.getColor(root.getContext(), R.color.light_blue) : ContextCompat.getColor(root.getContext(), R.color.buttonDeactivatedTextColor));
				// The second icon depends only on `RegexUtil.isValidPassword`, so the two icons
				// can differ while typing.
				checkIcon2.setColorFilter(RegexUtil.isValidPassword(text) ? ContextCompat.getColor(root.getContext(), R.color.light_blue) : ContextCompat.getColor(root.getContext(), R.color.buttonDeactivatedTextColor));

				// Both checks must pass before the text is kept. Once an edit breaks either check,
				// `password` goes back to null, so an earlier valid value never outlives a later
				// invalid one.
				if(text.length() >= 8 && RegexUtil.isValidPassword(text)){
					password = text;
					TextColorUtilsKt.setTextColorFromResource(root, R.color.buttonActiveTextColor,confirmBtn);
					confirmBtnContainer.setBackground(ContextCompat.getDrawable(root.getContext(), R.drawable.button_active));
				} else {
					password = null;
					TextColorUtilsKt.setTextColorFromResource(root, R.color.buttonDeactivatedTextColor, confirmBtn);
					confirmBtnContainer.setBackground(ContextCompat.getDrawable(root.getContext(), R.drawable.button_deactivated));
				}
			}
		});


		return root;
	}
}
