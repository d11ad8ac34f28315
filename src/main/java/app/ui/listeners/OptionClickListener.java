/*
 * Dispatches clicks for option-style controls across content forms, messaging, password reset, the
 * channel map and the tutorial dialog, using the type chosen at construction. Most branches are
 * one-line forwards: some re-fire another view's click so two controls share one handler, and
 * others call a listener held by the target. The messaging and password branches check their input
 * first and send nothing when it is empty or absent; results come back through the listener
 * objects built here.
 */
package app.ui.listeners;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.callbacks.PasswordRecoverListener;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.ContactUserActivity;
import it.qualebex.qualebex.ui.activities.MessageSendListener;
import it.qualebex.qualebex.ui.fragments.ResetPasswordFragment;
import it.qualebex.qualebex.ui.map.ChannelMapViewCtrl;
import it.qualebex.qualebex.ui.tooltip.WalkthroughDialog;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * A shared click listener. Types 0 to 5 expect the discussion form, ContentFormHolder,
 * ContactUserActivity, QualeBexTextView, ResetPasswordFragment and ChannelMapViewCtrl. Any other
 * value expects a WalkthroughDialog. A wrong pairing throws ClassCastException on click.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    /**
     *
     * @param target the target
     * @param type the type
     */
    public OptionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                onDescImageClick((NewDiscussionAdapter.NewDiscussionFormListener) target, v);
                break;
            case 1:
                onRemoveItemClick((NewProductAdapter.ContentFormHolder) target);
                break;
            case 2:
                onUserNotificationClick((ContactUserActivity) target);
                break;
            case 3:
                onGIFClick((QualeBexTextView) target);
                break;
            case 4:
                onUserRecoverClick((ResetPasswordFragment) target);
                break;
            case 5:
                onMapHeaderClick((ChannelMapViewCtrl) target);
                break;
            default:
                onDismissTutorialClick((WalkthroughDialog) target);
                break;
        }
    }

    private void onDescImageClick(NewDiscussionAdapter.NewDiscussionFormListener formListener, View v) {
        // As in the product form, the clicked view's tag must carry a NewContent.ContentType.
        formListener.onItemSelected((NewContent.ContentType) v.getTag());
    }

    private void onRemoveItemClick(NewProductAdapter.ContentFormHolder formHolder) {
        // Runs actionView's own click listener, so removing an item behaves exactly like tapping
        // that view.
        formHolder.actionView.callOnClick();
    }

    private void onUserNotificationClick(ContactUserActivity activity) {
        // The keyboard is hidden even when nothing ends up being sent.
        activity.keyboardHelper.hideKeyboard();
        String message = activity.messageInput.getText().toString();
        // An empty message sends nothing; text made only of spaces is not empty and is sent as it
        // is.
        if (!message.isEmpty()) {
            // MessageSendListener receives the outcome of the send for this activity.
            activity.messageController.sendUserMessage(activity.receiverId, activity.itemId, message,
                    new MessageSendListener(activity));
        }
    }

    private void onGIFClick(QualeBexTextView qualeBexTextView) {
        // callOnClick runs only the view's attached click listener, without the sound or
        // accessibility event that performClick adds.
        qualeBexTextView.callOnClick();
    }

    private void onUserRecoverClick(ResetPasswordFragment passwordFragment) {
        String password = passwordFragment.password;
        // No request while the new password fails the rules (password is null then).
        if (password != null && !password.isEmpty()) {
            UserController userController = passwordFragment.userController;
            // The sign-up type is derived from signUpType by the controller itself; recoverPassword
            // forwards its last two arguments swapped, so the code goes third and the password last.
            userController.recoverPassword(userController.getSignUpType(passwordFragment.signUpType),
                    passwordFragment.userData, passwordFragment.pin, password,
                    new PasswordRecoverListener(passwordFragment));
        }
    }

    private void onMapHeaderClick(ChannelMapViewCtrl channelMapViewCtrl) {
        ChannelMapViewCtrl.OnActionListener listener = channelMapViewCtrl.actionListener;
        // With no action listener set, the header click is ignored; otherwise the current item is
        // reloaded with the flag set to true.
        if (listener != null) {
            listener.loadItem(channelMapViewCtrl.currentItem, true);
        }
    }

    private void onDismissTutorialClick(DialogFragment tutorialDialog) {
        // Any DialogFragment would do here; it is the cast in onClick that requires a
        // WalkthroughDialog.
        tutorialDialog.dismiss();
    }
}
