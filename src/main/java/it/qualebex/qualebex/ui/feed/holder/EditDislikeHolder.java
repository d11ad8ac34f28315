/*
 * One row layout serves two kinds of entry: bindUser shows the ignore button and its icon, and
 * bindDislike shows the dislike button. Each bind sets the visibility of both buttons, so a holder
 * recycled from the other kind shows only its own control. The state at bind time is kept in
 * isIgnored or dislikeDisabled, and the update methods redraw from the state before a tap.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.EditUserClickListener;
import app.clicklisteners.ItemActionClickListener;
import app.clicklisteners.SettingsClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Row of the dislikes screen: a dislike with its on/off button, or an ignored user with the
 * ignore button (its icon takes the tap too).
 */
public class EditDislikeHolder extends RecyclerView.ViewHolder {

    public final EditFollowSearchAdapter.OnFollowClickListener listener;
    public final QualeBexTextView title;
    public final View ignoreButton;
    public final AppCompatImageView ignoreIcon;
    public final QualeBexTextView dislikeButton;
    public boolean isIgnored;
    public boolean dislikeDisabled;

    public EditDislikeHolder(ViewGroup parent, EditFollowSearchAdapter.OnFollowClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_dislike, parent, false));
        this.listener = listener;
        title = itemView.findViewById(R.id.follow_title);
        ignoreButton = itemView.findViewById(R.id.ignore_button);
        ignoreIcon = itemView.findViewById(R.id.ignore_icon);
        dislikeButton = itemView.findViewById(R.id.dislike_button);
    }

    public void bindUser(User user, boolean ignored) {
        title.setText(user.getName());
        isIgnored = ignored;
        // The icon is rotated 45 degrees when the user is ignored and stays upright otherwise.
        ignoreIcon.setRotation(isIgnored ? 45f : 0f);
        ignoreButton.setVisibility(View.VISIBLE);
        dislikeButton.setVisibility(View.GONE);
        ignoreButton.setOnClickListener(new SettingsClickListener(this, user, 1));
        // The button and the icon get separate listener objects, each built with this holder and
        // the user.
        ignoreIcon.setOnClickListener(new EditUserClickListener(this, user, 1));
    }

    public void bindDislike(DislikeAdapter.DislikeRow row) {
        title.setText(row.getDislike().getName());
        dislikeDisabled = row.getDislike().isDisabled();
        // The text offers the opposite action: a disabled dislike shows feed_dislike_on.
        dislikeButton.setText(dislikeDisabled ? R.string.feed_dislike_on : R.string.feed_dislike_off);
        ignoreButton.setVisibility(View.GONE);
        dislikeButton.setVisibility(View.VISIBLE);
        dislikeButton.setOnClickListener(new ItemActionClickListener(this, row, 2));
    }

    /** Ignore state before the tap: the icon shows the opposite one. */
    public void updateButton(boolean wasIgnored) {
        // Mirrors bindUser with the state flipped: wasIgnored true gives 0 degrees, the look of a
        // user who is not ignored.
        ignoreIcon.setRotation(wasIgnored ? 0f : 45f);
    }

    /** Dislike state before the tap: the button offers the opposite one. */
    public void showDisabledState(boolean wasDisabled) {
        // wasDisabled true gives feed_dislike_off, the text bindDislike shows for an enabled
        // dislike.
        dislikeButton.setText(wasDisabled ? R.string.feed_dislike_off : R.string.feed_dislike_on);
    }
}
