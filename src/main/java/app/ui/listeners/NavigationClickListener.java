/*
 * Dispatches clicks to seven navigation-style actions, each acting on the target object. They send
 * a discussion form, focus a message box, open the feed wizard, pick the second zone row, leave a
 * profile thank-you screen, toggle a prefix dialog or close a channel map. Types 0 to 5 have their
 * own cases, and any other value falls to the map close branch. target is cast on click, so a
 * mismatched type and target throws ClassCastException only then.
 */
package app.ui.listeners;

import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.ui.activities.ContactUserActivity;
import it.qualebex.qualebex.ui.activities.FeedWizardActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.NewContentUploadFragment;
import it.qualebex.qualebex.ui.fragments.ProfileThankYouFragment;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;
import it.qualebex.qualebex.ui.map.ChannelMapViewCtrl;
import it.qualebex.qualebex.ui.views.UserRowView;

/**
 * A shared click listener keyed by type. The target field holds whatever object the branch acts on,
 * which is not necessarily an Android View.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    /**
     *
     * @param target the target
     * @param type the type
     */
    public NavigationClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                onDescHolderSendClick((NewDiscussionAdapter.NewDiscussionFormListener) target);
                break;
            case 1:
                onSendMessageClick((ContactUserActivity) target);
                break;
            case 2:
                onSwipeButtonClick((FeedFragment) target);
                break;
            case 3:
                onSharedLocationClick((NewContentUploadFragment) target);
                break;
            case 4:
                onProfileNotNowClick((ProfileThankYouFragment) target);
                break;
            case 5:
                onSignInPickerButtonClick((SignInWithEmailFragment.SignInWithEmailAdapter) target);
                break;
            default:
                onCloseMapClick((ChannelMapViewCtrl) target);
                break;
        }
    }

    private void onDescHolderSendClick(NewDiscussionAdapter.NewDiscussionFormListener formListener) {
        formListener.sendData();
    }

    private void onSendMessageClick(ContactUserActivity contactActivity) {
        // Focus is requested before the keyboard is shown so the keyboard attaches to the message
        // input.
        contactActivity.messageInput.requestFocus();
        contactActivity.keyboardHelper.showKeyboard();
    }

    private void onSwipeButtonClick(FeedFragment fragment) {
        FeedWizardActivity.open(fragment.getContext());
    }

    private void onSharedLocationClick(NewContentUploadFragment fragment) {
        // Zone index 1 marks the second row as chosen; ProfileClickListener reads the same field
        // to pick the label for the second zone.
        fragment.selectedZone.set(1);
        UserRowView secondRow = fragment.secondZoneRow;
        // Both rows are cleared before the second is checked, so exactly one radio ends up on
        // whichever was checked before.
        fragment.firstZoneRow.setRadioChecked(false);
        fragment.secondZoneRow.setRadioChecked(false);
        secondRow.setRadioChecked(true);
    }

    private void onProfileNotNowClick(ProfileThankYouFragment fragment) {
        // The first flag is always false here, and fromNavigation is forwarded unchanged from the
        // fragment.
        fragment.eventListener.showUserProfileFragment(false, fragment.fromNavigation);
    }

    private void onSignInPickerButtonClick(SignInWithEmailFragment.SignInWithEmailAdapter adapter) {
        adapter.fragment.prefixDialog.showHide();
    }

    private void onCloseMapClick(ChannelMapViewCtrl channelMapViewCtrl) {
        ChannelMapViewCtrl.OnActionListener listener = channelMapViewCtrl.actionListener;
        // actionListener may be unset, and then closing the map does nothing.
        if (listener != null) {
            listener.onBack();
        }
    }
}
