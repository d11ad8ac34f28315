/*
 * Reacts to the author image load for one row of the users list. On success the image is shown and
 * the name text hidden; on failure the image is hidden and a placeholder made from the user's name
 * is shown instead.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;

import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

public final class UserAuthorImageListener implements ImageLoader.ImageLoadListener {

    public final UsersListActivity.UserRowAdapter.UserItemHolder holder;
    public final User user;

    public UserAuthorImageListener(UsersListActivity.UserRowAdapter.UserItemHolder holder, User user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public final void onError() {
        String authorPlaceholder = UserUtils.getAuthorPlaceholder(user.getName());
        holder.authorName.setText(authorPlaceholder);
        holder.authorName.setVisibility(View.VISIBLE);
        holder.authorImage.setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess() {
        // After either callback, exactly one of the two views is visible.
        holder.authorName.setVisibility(View.GONE);
        holder.authorImage.setVisibility(View.VISIBLE);
    }
}
