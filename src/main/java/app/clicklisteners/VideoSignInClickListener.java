/*
 * Routes a click to one of five actions chosen by kind: open the events channel from a list, play
 * a film cover's video fullscreen, toggle ignoring a user, show a feed item's source user profile,
 * or, for any other kind, sign in with the pending identifier and the typed password. The ignore
 * toggle keeps its state in the holder's selected field and updates it in order: draw, notify with
 * the new value, then flip. The sign-in branch hands its result to a SignInWithPasswordResponse
 * built on the same fragment.
 */
package app.clicklisteners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.callbacks.SignInWithPasswordResponse;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import it.qualebex.qualebex.ui.content.scroll.FilmCoverHolder;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;
import it.qualebex.qualebex.ui.fragments.SignInWithPasswordFragment;

import java.util.List;

public final class VideoSignInClickListener implements View.OnClickListener {
    // Selects which of the bundled click actions runs.
    private final int kind;

    private final Object holder;
    private final Object item;

    public VideoSignInClickListener(Object holder, Object item, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final ChannelEventHolder holder = (ChannelEventHolder) this.holder;
                final List item = (List) this.item;

                // The channel is looked up by the EVENTS_CHANNEL type and passed on unchecked.
                holder.listener.onChannelClick(ChannelsAdapter.getChannel(item, Channel.ChannelTypes.EVENTS_CHANNEL));

                break;
            }
            case 1: {
                final FilmCoverHolder holder = (FilmCoverHolder) this.holder;
                final ContentVideo item = (ContentVideo) this.item;
                // The item view's Context must be an Activity, or this cast throws
                // ClassCastException.
                final Activity context = (Activity) holder.itemView.getContext();
                final Intent intent = new Intent(holder.itemView.getContext(), VideoFullscreenActivity.class);

                // Always the HD quality URL of the cover's video.
                intent.putExtra("videoPath", item.getUrl(ContentVideo.Quality.HD));
                context.startActivity(intent);

                break;
            }
            case 2: {
                final EditUserDislikeHolder holder = (EditUserDislikeHolder) this.holder;
                final User item = (User) this.item;

                // A hidden or gone button makes the click a no-op.
                if (holder.actionButton.getVisibility() == View.VISIBLE) {
                    // Example: with selected false, updateButton(false) runs, the listener gets
                    // onUserIgnore(item, true), and selected ends true.
                    holder.updateButton(holder.selected);

                    if (holder.listener != null) {
                        holder.listener.onUserIgnore(item, !holder.selected);
                    }

                    // The flag flips on every visible click, whether or not a listener is set.
                    holder.selected = !holder.selected;
                }

                break;
            }
            case 3: {
                final FeedProfileHolder holder = (FeedProfileHolder) this.holder;
                final FeedModel item = (FeedModel) this.item;

                holder.listener.onShowProfile(item.getSourceUserId());

                break;
            }
            default: {
                final SignInWithPasswordFragment holder = (SignInWithPasswordFragment) this.holder;
                final AppCompatEditText item = (AppCompatEditText) this.item;

                // All four checks must pass: pendingData non-null and non-empty, and the field
                // text non-null and non-empty; otherwise no progress is shown and no request is
                // made.
                if (holder.pendingData != null && !holder.pendingData.isEmpty() && item.getText() != null && !item.getText().toString().isEmpty()) {
                    final String identifier = holder.pendingData;
                    final String password = item.getText().toString();

                    // Progress is shown and the keyboard hidden before the request, so the user
                    // sees the wait.
                    holder.progressContainer.setVisibility(View.VISIBLE);
                    holder.keyboardUtil.hideKeyboard();

                    final UserController userController = holder.userController;

                    // The sign-up type is asked of userController for the MSISDN type; the
                    // identifier comes from pendingData, not from the text field.
                    userController.signInWithEmailAndPassword(userController.getSignUpType(SignActivity.SignUpType.MSISDN),
                            identifier, password, new SignInWithPasswordResponse(holder));
                }

                break;
            }
        }
    }
}
