/*
 * Image-load callback for the settings screen's avatar: on failure it swaps the avatar for a text
 * placeholder built from the user's display name, and on success it shows the avatar and hides the
 * placeholder. Both methods read the fragment's session and views at callback time, so those must
 * already be set.
 */
package app.callbacks;

import android.view.View;

import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

public final class AuthorPlaceholderImageListener implements ImageLoader.ImageLoadListener {

    public final SettingsFragment fragment;

    @Override
    public final void onError() {
        // A null display name is passed on as an empty string, so the placeholder helper never
        // receives null.
        String authorPlaceholder = UserUtils.getAuthorPlaceholder(this.fragment.session.getUser()
                .getDisplayName() != null ? this.fragment.session.getUser().getDisplayName() : "");

        this.fragment.placeholderNameView.setText(authorPlaceholder);
        this.fragment.placeholderNameView.setVisibility(View.VISIBLE);
        this.fragment.avatarView.setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess() {
        this.fragment.avatarView.setVisibility(View.VISIBLE);
        this.fragment.placeholderNameView.setVisibility(View.GONE);
    }

    public AuthorPlaceholderImageListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
