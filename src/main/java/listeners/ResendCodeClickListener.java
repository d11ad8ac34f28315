package listeners;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.ResetUserCodeFragment;

/**
 * Resend button of the reset code step: asks for a new code unless a request is in flight.
 */
public final class ResendCodeClickListener implements View.OnClickListener {
    public final ResetUserCodeFragment fragment;
    public final int kind;

    public ResendCodeClickListener(ResetUserCodeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.requesting) {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.user_code_confirm_resend), Toast.LENGTH_LONG).show();
            fragment.requestUserCode(false);
        }
    }
}
