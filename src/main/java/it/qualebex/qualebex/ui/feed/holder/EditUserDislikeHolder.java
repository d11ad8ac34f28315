/*
 * One row for an ignored user or a dislike, driven by the selected flag. showState offers "show
 * again" when selected and "ignore" otherwise, and updateButton draws the reverse for the state
 * before a tap. bindUser adds an avatar and tap targets on the button, title and avatar;
 * bindDislike hides the avatar and clears the title tap.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.TrailerClickListener;
import app.ui.listeners.ProfileClickListener;
import app.ui.listeners.SwitchClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.activities.MultiActionClickListener;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Row of the ignore editor: an ignored user (ignore / show again) or a dislike (off / on).
 */
public class EditUserDislikeHolder extends RecyclerView.ViewHolder {

    /** Avatar tap of a user row. */
    public static class EditUserDislikeClickListener {
        public final EditUserDislikeHolder holder;

        public EditUserDislikeClickListener(EditUserDislikeHolder holder) {
            this.holder = holder;
        }
    }

    public final EditFollowSearchAdapter.OnFollowClickListener listener;
    /**
     * The same object as listener, stored under a second name.
     */
    public final EditFollowSearchAdapter.OnFollowClickListener onFeedClickListener;
    public final QualeBexTextView title;
    public final View avatar;
    public final View actionButton;
    public final QualeBexTextView actionText;
    /** Ignored user, or disabled dislike. */
    public boolean selected;

    public EditUserDislikeHolder(ViewGroup parent, EditFollowSearchAdapter.OnFollowClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_user_dislike, parent, false));
        this.listener = listener;
        this.onFeedClickListener = listener;
        title = itemView.findViewById(R.id.follow_title);
        avatar = itemView.findViewById(R.id.profile_image);
        actionButton = itemView.findViewById(R.id.follow_button);
        actionText = itemView.findViewById(R.id.follow_text);
    }

    public void bindUser(User user, boolean ignored) {
        title.setText(user.getName());
        selected = ignored;
        // For a user, selected means ignored.
        showState();
        avatar.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new ProfileClickListener(this, user, 2));
        title.setOnClickListener(new TrailerClickListener(this, user, 2));
        // The avatar's listener gets a wrapper around this holder, not the holder itself.
        avatar.setOnClickListener(new MultiActionClickListener(new EditUserDislikeClickListener(this), user, 1));
    }

    public void bindDislike(DislikeAdapter.DislikeRow row) {
        title.setText(row.getDislike().getName());
        // For a dislike, selected means disabled, so a disabled dislike also shows
        // feed_show_again.
        selected = row.getDislike().isDisabled();
        showState();
        avatar.setVisibility(View.GONE);
        // Cleared so that a holder recycled from a user row no longer reacts to a title tap.
        title.setOnClickListener(null);
        actionButton.setOnClickListener(new SwitchClickListener(this, row, 2));
    }

    /** Called with the state before the tap: shows the opposite one. */
    public void updateButton(boolean wasSelected) {
        // wasSelected true shows feed_ignore, the text showState draws for an entry that is not
        // selected.
        actionText.setText(wasSelected ? R.string.feed_ignore : R.string.feed_show_again);
    }

    void showState() {
        actionText.setText(selected ? R.string.feed_show_again : R.string.feed_ignore);
    }
}
