/*
 * Routes one view click to one of five actions, chosen by the kind fixed at construction. The
 * holder and item are stored as plain objects and cast only inside the chosen branch, so the pair
 * passed in must match the kind or the cast throws ClassCastException. Kind 0 reports a channel
 * taken from a list, 1 opens an author's page in a browser, 2 and 3 forward feed clicks to a
 * holder's listener, and any other value, negative ones included, runs the password-reset branch.
 */
package app.clicklisteners;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.details.Author;
import it.qualebex.qualebex.dataHolder.ChannelDossierHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.recommendations.RecommendationsLauncher;
import it.qualebex.qualebex.ui.content.AuthorViewController;
import it.qualebex.qualebex.ui.feed.holder.EditFollowHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.fragments.EmailResetPasswordFragment;

import java.util.List;

public final class AuthorActionClickListener implements View.OnClickListener {
    // Selects which of the bundled click actions runs.
    private final int kind;

    /**
     * Owner of the callback or Context the chosen branch uses; its real type depends on kind, as
     * does the type of item.
     */
    private final Object holder;
    private final Object item;

    public AuthorActionClickListener(Object holder, Object item, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final ChannelDossierHolder holder = (ChannelDossierHolder) this.holder;
                final List item = (List) this.item;

                // Reads the element at index 1, so the list needs at least two entries; a shorter
                // list makes get throw IndexOutOfBoundsException.
                holder.listener.onBlockChannelClick((Channel) item.get(1));

                break;
            }
            case 1: {
                final AuthorViewController holder = (AuthorViewController) this.holder;
                final Author item = (Author) this.item;

                // The controller's root view supplies the Context needed to launch the browser.
                RecommendationsLauncher.openInExternalBrowser(holder.rootView.getContext(), item.getAuthorUrl());

                break;
            }
            case 2: {
                final EditFollowHolder.AvatarLoadListener holder = (EditFollowHolder.AvatarLoadListener) this.holder;
                final FeedModel item = (FeedModel) this.item;

                // The listener is reached through the avatar listener's holder, not through a
                // listener field of its own.
                holder.holder.listener.onProfileClick(item.getDataId());

                break;
            }
            case 3: {
                final FeedProfileCommentHolder holder = (FeedProfileCommentHolder) this.holder;
                final FeedModel item = (FeedModel) this.item;

                // item.getObject() must be non-null here, since its id is read directly with no
                // check.
                holder.listener.onShowContent(item.getFeedApi(), item.getFeedModel(), item.getDomain(), item.getObject().getId(), item.getId());

                break;
            }
            default: {
                final EmailResetPasswordFragment holder = (EmailResetPasswordFragment) this.holder;
                final AppCompatEditText item = (AppCompatEditText) this.item;

                // A null or empty field skips the request; text of only spaces is still sent,
                // because only isEmpty is checked.
                if (item.getText() != null && !item.getText().toString().isEmpty()) {
                    holder.resetController.emailUserGeneratedCode(item.getText().toString());
                }

                break;
            }
        }
    }
}
