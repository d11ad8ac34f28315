/*
 * Sends a click, by selector, to one of nine actions on the target, casting it to that branch's
 * expected type; any other selector ends a toolbar search. The larger branches build dialogs and
 * handle comment posting. Account deletion shows a custom confirmation dialog whose buttons are
 * wired to other listeners. The comment branch either sends a new comment or updates the one being
 * edited, then records an analytics event, and the avatar branch offers a four-item picker backed
 * by a file picker created on first use. Two branches reach analytics by casting the application
 * context to MainAppLauncher, and they skip that work when the fragment has no context.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.callbacks.UserAvatarDialogListener;
import app.clicklisteners.DeleteAccountClickListener;
import app.comments.CommentUpdateCallback;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.ui.activities.DeleteAccountActivity;
import it.qualebex.qualebex.ui.activities.EditFollowActivity;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.ToolbarViewController;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.settings.UserDislikesActivity;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.FilePicker;

public final class ProfileClickListener2 implements View.OnClickListener {
    public final int selector;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                NewDiscussionAdapter.ContentMapHolder contentMapHolder = (NewDiscussionAdapter.ContentMapHolder) target;
                // Returns the map field to its empty state: the empty container and map button are
                // shown, the filled container is hidden, and both the address value and the form
                // edit values are cleared.
                contentMapHolder.emptyContainer.setVisibility(View.VISIBLE);
                contentMapHolder.filledContainer.setVisibility(View.GONE);
                contentMapHolder.mapButton.setVisibility(View.VISIBLE);
                contentMapHolder.addressValue.setValue("");
                contentMapHolder.setFormEdit("", "", null);
                return;
            case 1:
                ((NewProductAdapter.ContentMapHolder) target).mapButton.callOnClick();
                return;
            case 2:
                DeleteAccountActivity deleteAccountActivity = (DeleteAccountActivity) target;
                // Nothing happens when a reason is required but is empty or flagged invalid. When
                // no reason is required, the dialog opens straight away.
                if ((deleteAccountActivity.requiresReason) &&
                        ((deleteAccountActivity.reason.isEmpty()) || deleteAccountActivity.reasonInvalid)) return;
                deleteAccountActivity.hideKeyboard();
                AlertDialog dialog = new AlertDialog.Builder(
                        deleteAccountActivity.getContext())
                        .create();
                // The dialog is shown before its window content is replaced, because AlertDialog
                // installs its own layout when first shown and would overwrite a view set earlier.
                dialog.show();
                View dialogView = deleteAccountActivity
                        .getLayoutInflater()
                        .inflate(R.layout.view_profile_dialog, null);
                dialog.getWindow().setContentView(dialogView);
                LinearLayout linearLayout = dialogView.findViewById(
                        R.id.user_dialog_dismiss_btn);
                // DialogClickListener2 with selector 1 only dismisses this dialog, so cancelling
                // deletes nothing.
                linearLayout.setOnClickListener(new DialogClickListener2(dialog, 1));
                QualeBexTextView desc =
                        dialogView.findViewById(R.id.dialog_desc);
                desc.setText(R.string.are_you_sure_delete_account);
                LinearLayout confirmBtn = dialogView.findViewById(
                        R.id.user_dialog_confirm_btn);
                QualeBexTextView btnLabel =
                        dialogView.findViewById(R.id.dialog_confirm_btn);
                btnLabel.setText(R.string.account_delete_btn);
                // Restyles the confirm button as a warning, with light text on the warning
                // drawable.
                btnLabel.setTextColor(
                        ContextCompat.getColor(
                                deleteAccountActivity.getContext(),
                                R.color.light_white));
                confirmBtn.setBackground(
                        ContextCompat.getDrawable(
                                deleteAccountActivity.getContext(),
                                R.drawable.button_warning));
                confirmBtn.setOnClickListener(new DeleteAccountClickListener(deleteAccountActivity, dialog, 1));
                return;
            case 3:
                ToolbarViewController toolbarViewController = (ToolbarViewController) target;
                // Sharing is offered only when shareText is set. The text goes out as plain text
                // through ACTION_SEND, and the chooser lets the user pick the receiving app each
                // time.
                if (toolbarViewController.shareText != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, toolbarViewController.shareText);
                    shareIntent.setType("text/plain");
                    toolbarViewController.activity.startActivity(Intent.createChooser(shareIntent, "Condividi con"));
                }
                return;
            case 4:
                ScrollContentAndCommentsFragment scrollFragment = (ScrollContentAndCommentsFragment) target;
                // editingComment decides between posting commentInput as a new comment and
                // updating editedComment with the same input text.
                if (!scrollFragment.editingComment) {
                    scrollFragment.sendComment(scrollFragment.commentInput.getText().toString());
                } else {
                    Comment comment = scrollFragment.editedComment;
                    String text = scrollFragment.commentInput.getText().toString();
                    int position = scrollFragment.editedPosition;
                    ContentActivity contentActivity = scrollFragment.contentActivity;
                    // An edit runs only while the fragment holds a ContentActivity. The progress
                    // indicator is shown first, and the callback receives the fragment, the
                    // comment, the new text and its list position.
                    if (contentActivity != null) {
                        contentActivity.showProgress(true);
                        scrollFragment.commentCtrl.update(
                                comment.getId(),
                                scrollFragment.contentId,
                                comment,
                                text,
                                new CommentUpdateCallback(scrollFragment, comment, text, position));
                    }
                }
                // Analytics are recorded after either path, whether or not the send or update
                // later succeeds, and are skipped when the fragment has no context.
                if (scrollFragment.getContext() != null) {
                    if (scrollFragment.isCommunity) {
                        QualeBexWebAnalytics analytics = ((MainAppLauncher) scrollFragment
                                .getContext()
                                .getApplicationContext()).getAnalytics();
                        ContentDetails.Model model = scrollFragment.contentModel;
                        String label;
                        // Community content gets a label per model; for example, COMMUNITY_EVENT
                        // records events_total_comments and any other model records
                        // total_comments. contentModel must be non-null here, because a switch on
                        // a null enum throws.
                        switch (model) {
                            case COMMUNITY_DISCUSSION:
                                label = "discussions_total_comments";
                                break;
                            case COMMUNITY_REPORTS:
                                label = "reports_total_comments";
                                break;
                            case COMMUNITY_PRODUCT:
                                label = "ads_and_deals_total_comments";
                                break;
                            case COMMUNITY_EVENT:
                                label = "events_total_comments";
                                break;
                            default:
                                label = "total_comments";
                                break;
                        }
                        analytics.trackEvent(5, 15, label);
                    } else {
                        ((MainAppLauncher) scrollFragment.getContext().getApplicationContext())
                                .getAnalytics()
                                .trackEvent(
                                        2,
                                        11,
                                        scrollFragment.fromFeed ? "from_feed" : "from_general");
                    }
                }
                return;
            case 5:
                ((FeedFragment) target).actionView.callOnClick();
                return;
            case 6:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                if (settingsFragment.getContext() != null) {
                    ((MainAppLauncher) settingsFragment.getContext().getApplicationContext()).getAnalytics().trackScreen("Content Manager");
                    // Logged-in users go to follow editing, and the feed is flagged as opened from
                    // settings. Guests get the dislikes screen instead.
                    boolean loggedIn = settingsFragment.session.isLoggedIn();
                    Context context = settingsFragment.getContext();
                    if (loggedIn) {
                        EditFollowActivity.start(context);
                        FeedFragment.setIsFromSettings(true);
                    } else {
                        UserDislikesActivity.open(context);
                    }
                }
                return;
            case 7:
                UserProfileFragment userProfileFragment = (UserProfileFragment) target;
                // The file picker is created on first use and then reused. getActivity is cast to
                // ProfileActivity, so this fragment must be hosted there.
                if (userProfileFragment.filePicker == null)
                    userProfileFragment.filePicker = new FilePicker(
                            (ProfileActivity) userProfileFragment.getActivity(),
                            userProfileFragment);
                // The dialog listener receives the tapped item's index, so this order matters: 0
                // choose avatar, 1 take photo, 2 library, 3 cancel. Reordering the items changes
                // what each tap does.
                CharSequence[] items = new CharSequence[4];
                items[0] = userProfileFragment.getString(R.string.choose_avatar);
                items[1] = userProfileFragment.getString(R.string.take_photo);
                items[2] = userProfileFragment.getString(R.string.choose_photo_from_lib);
                items[3] = userProfileFragment.getString(R.string.cancel);
                AlertDialog.Builder builder = new AlertDialog.Builder(userProfileFragment.getContext());
                builder.setTitle(R.string.content_add_new_media);
                builder.setItems(items, new UserAvatarDialogListener(userProfileFragment));
                builder.show();
                return;
            default:
                ((CNToolbar) target).endSearch();
        }
    }

    /**
     * Argument order is (target, selector), the reverse of the field order.
     */
    public ProfileClickListener2(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }
}
