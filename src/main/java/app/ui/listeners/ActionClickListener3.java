/*
 * Routes a click to one of seven small actions. The integer type passed at construction picks the
 * action, and data holds the object that action works on. onClick casts data to the class its
 * branch needs, so type and data must be paired when the listener is built; a mismatch throws
 * ClassCastException when the view is clicked, not when the listener is created. Types 0 to 5 each
 * have their own case, and any other value, negatives included, falls to the profile location
 * branch.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import app.callbacks.AvatarSourceDialogListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.settings.CitiesActivity;
import it.qualebex.qualebex.utils.FilePicker;

public final class ActionClickListener3 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value outside 0 to 5 is handled as the default case.
     */
    public final int type;
    public final Object data;

    /**
     *
     * @param data the data
     * @param type the type
     */
    public ActionClickListener3(Object data, int type) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // The clicked view's tag must hold a NewContent.ContentType, or the cast fails at
                // click time.
                onFooterClick((NewProductAdapter.NewProductFormListener) data, v);
                break;
            case 1:
                onCommentReportClick((CommentHolder) data);
                break;
            case 2:
                onNotifyClick((FeedCommentHolder) data);
                break;
            case 3:
                onCloseClick((FilteredActivity) data);
                break;
            case 4:
                onResetClick((SettingsFragment) data);
                break;
            case 5:
                onAddMediaClick((SignUpProfileFragment) data);
                break;
            default:
                onLocationClick((UserProfileFragment) data);
                break;
        }
    }

    private void onFooterClick(NewProductAdapter.NewProductFormListener formListener, View view) {
        formListener.onItemSelected((NewContent.ContentType) view.getTag());
    }

    private void onCommentReportClick(CommentHolder commentHolder) {
        // The Comment is read from the item view's tag, so the holder must have tagged its
        // itemView with the bound comment.
        commentHolder.commentListener.onReportClick((Comment) commentHolder.itemView.getTag());
    }

    private void onNotifyClick(FeedCommentHolder commentHolder) {
        // This runs commentsContainer's own click handler, so both views act the same.
        commentHolder.commentsContainer.callOnClick();
    }

    private void onCloseClick(FilteredActivity filteredActivity) {
        filteredActivity.onBackPressed();
    }

    private void onResetClick(SettingsFragment fragment) {
        // getContext returns null once the fragment is detached, and in that case the click does
        // nothing.
        if (fragment.getContext() != null) {
            CitiesActivity.start(fragment.getContext());
        }
    }

    private void onAddMediaClick(SignUpProfileFragment fragment) {
        // The picker is created on the first click and kept on the fragment, so later clicks reuse
        // it; the cast requires the fragment to be hosted by ProfileActivity.
        if (fragment.filePicker == null) {
            fragment.filePicker = new FilePicker((ProfileActivity) fragment.getActivity(), fragment);
        }
        // setItems hands its listener the index of the tapped row, so the order of this array is
        // the order AvatarSourceDialogListener sees.
        CharSequence[] items = {fragment.getString(R.string.choose_avatar), fragment.getString(R.string.take_photo),
                fragment.getString(R.string.choose_photo_from_lib), fragment.getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setTitle(R.string.content_add_new_media);
        builder.setItems(items, new AvatarSourceDialogListener(fragment));
        builder.show();
    }

    private void onLocationClick(UserProfileFragment profileFragment) {
        profileFragment.onGpsLocation();
    }
}
