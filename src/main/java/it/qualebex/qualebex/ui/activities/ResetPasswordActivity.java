/*
 * Hosts the password reset steps as fragments in one container. First comes the e-mail or phone
 * form chosen by the reset type, then the code step, then the new password, after which the screen
 * closes. The fragments move the flow on by calling the ResetPasswordEventListener methods
 * implemented here.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.EmailResetPasswordFragment;
import it.qualebex.qualebex.ui.fragments.PhoneResetPasswordFragment;
import it.qualebex.qualebex.ui.fragments.ResetPasswordFragment;
import it.qualebex.qualebex.ui.fragments.ResetUserCodeFragment;
import it.qualebex.qualebex.ui.listener.ResetPasswordEventListener;
import it.qualebex.network.uielements.CoreActivity;

public class ResetPasswordActivity extends CoreActivity implements ResetPasswordEventListener
{
    /** Argument key of the reset type, whose value is a ResetType name. */
    public static final String RESET_TYPE = "reset.type.key";

    /** Where the reset code is sent. */
    public enum ResetType
    {
        EMAIL,
        PHONE
    }

    /** userData: what the sign-in form holds (e-mail, or prefix digits and number), shown in the form. */
    public static void start(Context context, ResetType type, String userData)
    {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(RESET_TYPE, type.name());
        // Stored under "data.key", the same key resetPassword uses for the new-password step.
        intent.putExtra("data.key", userData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // After a recreation the fragment manager restores the current step itself, so the first
        // form is added only on a fresh start.
        if (savedInstanceState == null) {
            // A missing or unknown type falls back to the e-mail form.
            boolean phone = ResetType.PHONE.name().equals(getIntent().getStringExtra(RESET_TYPE));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.reset_password_container, phone ? new PhoneResetPasswordFragment() : new EmailResetPasswordFragment())
                    .commit();
        }
    }

    private void showFragment(Fragment fragment)
    {
        // Every later step goes on the back stack, so back returns to the previous step. The first
        // form is not on it, so back from there closes the screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.reset_password_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void emailUserGeneratedCode(String email)
    {
        showFragment(ResetUserCodeFragment.getInstance(ResetType.EMAIL, email));
    }

    @Override
    public void phoneUserGeneratedCode(String phoneNumber)
    {
        showFragment(ResetUserCodeFragment.getInstance(ResetType.PHONE, phoneNumber));
    }

    /** The code was right: the user chooses the new password. */
    @Override
    public void resetPassword(String userData, String code)
    {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("data.key", userData);
        args.putString("pin.key", code);
        args.putString("data.type.key", userData != null && userData.contains("@") ? SignActivity.SignUpType.EMAIL.name() : SignActivity.SignUpType.MSISDN.name());
        fragment.setArguments(args);
        showFragment(fragment);
    }

    /** The new password is set: back to the sign-in screen. */
    @Override
    public void onPasswordReset()
    {
        finish();
    }
}
