package app.callbacks;

import android.view.View;
import android.widget.EditText;

import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Submit of the paywall's newsletter form: acts only while the button is activated (a valid
 * e-mail, see EmailValidationWatcher) and sends the e-mail with the wish to subscribe.
 */
public final class EmailSubmitListener implements View.OnClickListener {
    public final PayBillingFragment fragment;
    public final QualeBexTextView button;
    public final EditText emailInput;

    public EmailSubmitListener(PayBillingFragment fragment, QualeBexTextView button, EditText emailInput) {
        this.fragment = fragment;
        this.button = button;
        this.emailInput = emailInput;
    }

    @Override
    public void onClick(View v) {
        if (!button.isActivated() || fragment.eventListener == null) {
            return;
        }
        fragment.eventListener.onEditNewsletter(emailInput.getText().toString().trim(), true);
    }
}
