/*
 * Binds one followable feed: its title, a follow button drawn by showState from the model's
 * subscribe flag, and for user feeds an avatar that falls back to the user's initials.
 * AvatarLoadListener switches between avatar and initials when the image load ends. The avatar,
 * initials and title each get a click listener built with the model. updateButton redraws the
 * button with the opposite of the state it is given.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.AuthorActionClickListener;
import app.clicklisteners.BlockActionClickListener;
import app.clicklisteners.DossierFollowClickListener;
import app.ui.listeners.ChannelRowClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * Row of the follow editor: a followable feed (zone, channel, user) and its follow button.
 */
public class EditFollowHolder extends RecyclerView.ViewHolder {

    /** Name tap of a user row. */
    public static class EditFollowProfileListener {
        /**
         * The holder whose user row title was tapped, passed with the model to the title's click
         * listener.
         */
        public final EditFollowHolder holder;

        public EditFollowProfileListener(EditFollowHolder holder) {
            this.holder = holder;
        }
    }

    /** Avatar load of a user row: a failed load shows the initials, which open the profile too. */
    public static class AvatarLoadListener implements ImageLoader.ImageLoadListener {
        public final EditFollowHolder holder;
        public final String name;

        public AvatarLoadListener(EditFollowHolder holder, String name) {
            this.holder = holder;
            this.name = name;
        }

        @Override
        public void onSuccess() {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.placeholder.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
            // The initials come from UserUtils.getAuthorPlaceholder with the name passed at bind
            // time, which is the feed's title.
            holder.placeholder.setText(UserUtils.getAuthorPlaceholder(name));
            holder.placeholder.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.GONE);
        }
    }

    public final EditFollowSearchAdapter.OnFollowClickListener listener;
    public final QualeBexTextView title;
    public final ImageViewWithMask avatar;
    public final QualeBexTextView placeholder;
    public final View followButton;
    public final QualeBexTextView followText;
    /**
     * The subscribe flag at bind time; updateButton does not change it.
     */
    public boolean isFollowing;

    public EditFollowHolder(ViewGroup parent, EditFollowSearchAdapter.OnFollowClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_follow, parent, false));
        this.listener = listener;
        title = itemView.findViewById(R.id.follow_title);
        avatar = itemView.findViewById(R.id.profile_image);
        placeholder = itemView.findViewById(R.id.profile_placeholder_name);
        followButton = itemView.findViewById(R.id.follow_button);
        followText = itemView.findViewById(R.id.follow_text);
    }

    public void bind(FeedModel model) {
        title.setText(model.getTitle());
        isFollowing = model.isSubscribe();
        showState(isFollowing);
        // Feeds that cannot be followed hide the button but still get its listener below.
        followButton.setVisibility(model.isNotSubscribable() ? View.GONE : View.VISIBLE);
        followButton.setOnClickListener(new DossierFollowClickListener(this, model, 1));
        boolean isUser = model.getFeedType() == FeedModel.FeedType.USER;
        // The initials start hidden on every bind, so a recycled row does not show the last row's
        // initials before its own image loads.
        placeholder.setVisibility(View.GONE);
        avatar.setVisibility(isUser ? View.VISIBLE : View.GONE);
        if (isUser) {
            AvatarLoadListener avatarListener = new AvatarLoadListener(this, model.getTitle());
            // getImage() must not be null here. An empty image skips the load and shows the
            // initials at once.
            if (!model.getImage().isEmpty()) {
                ImageLoader.loadUrlWithMask(model.getImage(), R.drawable.placeholder_mask_40, avatar, avatarListener);
            } else {
                avatarListener.onError();
            }
            // Only user rows get these three listeners. The avatar's listener is given this
            // holder, and the initials' listener is given the avatar load listener.
            avatar.setOnClickListener(new BlockActionClickListener(this, model, 2));
            placeholder.setOnClickListener(new AuthorActionClickListener(avatarListener, model, 2));
            title.setOnClickListener(new ChannelRowClickListener(new EditFollowProfileListener(this), model, 2));
        }
    }

    /** Called with the state before the tap: shows the opposite one. */
    public void updateButton(boolean wasFollowing) {
        // wasFollowing true draws the follow state: the card_category background and the follow
        // text.
        showState(!wasFollowing);
    }

    void showState(boolean following) {
        // following true draws the inverted card, the unselected text color and the unfollow text.
        // false draws the plain card, the selected color and the follow text.
        followButton.setBackground(ContextCompat.getDrawable(itemView.getContext(),
                following ? R.drawable.card_category_inverted : R.drawable.card_category));
        followText.setTextColor(ContextCompat.getColor(itemView.getContext(),
                following ? R.color.onboarding_category_text_color : R.color.onboarding_category_text_color_selected));
        followText.setText(following ? R.string.tag_unfollow : R.string.tag_follow);
    }
}
