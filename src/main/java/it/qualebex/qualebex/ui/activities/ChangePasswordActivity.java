/*
 * Sets up the change-password screen: a toolbar with title and back, the three inputs, the loading
 * views and the message view, all kept in public fields for the submit handler. Whether the
 * old-password field shows depends on the session's user at creation time.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.handlers.ActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.AccountCtrl;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.uielements.CoreActivity;

public class ChangePasswordActivity extends CoreActivity
{
    /**
     * Change of the signed-in user's password: the old one (when the account has one), the new
     * one and its confirmation. The submit button checks them (ActionClickListener case 1) and
     * sends the change through accountService.
     */
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public boolean hasOldPassword;
    public View loadingView;
    public View loadingOverlay;
    public TextView messageView;
    public AccountCtrl accountService;

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, ChangePasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // build may return null, and then the screen gets neither the title nor the back button.
        CNToolbar toolbar = CNToolbar.build(this, findViewById(android.R.id.content));
        if (toolbar != null) {
            toolbar.setTitle(R.string.change_password_title, CNToolbar.GRAVITY_CENTER);
            toolbar.showBack();
        }

        accountService = new AccountCtrl(this);
        UserModel user = QualeBexSession.getInstance(this).getUser();
        // No user in the session counts as having no password, so the old field is hidden.
        hasOldPassword = user != null && user.isHasPassword();

        oldPasswordInput = findViewById(R.id.change_password_old);
        newPasswordInput = findViewById(R.id.change_password_new);
        confirmPasswordInput = findViewById(R.id.change_password_confirm);
        loadingView = findViewById(R.id.change_password_loading);
        loadingOverlay = findViewById(R.id.change_password_overlay);
        messageView = findViewById(R.id.change_password_message);

        // hasOldPassword is read only once, here; a change in the session shows up only when the
        // screen is created again.
        findViewById(R.id.change_password_old_container).setVisibility(hasOldPassword ? View.VISIBLE : View.GONE);
        // This is the only click handler set on the form.
        findViewById(R.id.change_password_submit).setOnClickListener(new ActionClickListener(this, 1));
    }

    /** Shows a check's failure, or the server's answer, above the form. */
    public void showMessage(int message)
    {
        // Resolves the string resource id. Nothing here hides the message again, so it stays until
        // the next one replaces it.
        showMessage(getString(message));
    }

    public void showMessage(String message)
    {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
