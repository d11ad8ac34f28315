/*
 * Handles a click with two context objects, a holder and an extra argument. An integer index fixed
 * at construction picks the branch and the types both objects are cast to. The branches focus a
 * description field and ask the form listener for the keyboard, open an author's portrait in the
 * gallery, forward a feed's top-menu tap with the right content id, or toggle a like. Any other
 * index opens the profile of a notification's sender.
 */
package app.ui.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity.AuthorHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.likedislike.LikeViewCtrl;
import it.qualebex.qualebex.ui.likedislike.LikesViewCtrl;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

import likes.PaySkipListener;

/**
 * Click listener che esegue l'azione indicata dall'indice, usando due oggetti di contesto.
 */
public final class MultiActionClickListener implements View.OnClickListener {

  /**
   * Primary object, cast according to action.
   */
  public final Object holder;
  /**
   * Second object whose type also depends on action; in some branches it only supplies a context.
   */
  public final Object arg;

  public final int action;


  public MultiActionClickListener(Object holder, Object arg, int action) {
    this.action = action;
    this.holder = holder;
    this.arg = arg;
  }


  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0: {
        final NewContentAdapter.ContentDescHolder contentDescHolder = (NewContentAdapter.ContentDescHolder) holder;
        final NewContentAdapter.NewContentFormListener newContentFormListener = (NewContentAdapter.NewContentFormListener) arg;
        // Focus is requested first, so the keyboard shown by the listener goes to the description
        // field.
        contentDescHolder.descriptionField.requestFocus();
        newContentFormListener.onShowKeyboard();
        return;
      }
      case 1: {
        final NewEventAdapter.ContentDescHolder contentDescHolder = (NewEventAdapter.ContentDescHolder) holder;
        final NewEventAdapter.NewEventFormListener newEventFormListener = (NewEventAdapter.NewEventFormListener) arg;
        contentDescHolder.descriptionField.requestFocus();
        // Same order as the content form branch: focus first, then the keyboard request.
        newEventFormListener.onShowKeyboard();
        return;
      }
      case 2: {
        final AuthorHolder authorHolder = (AuthorHolder) holder;
        // Example: a picture URL ending in avatar_5.jpg opens as portrait_5.jpg; replace swaps
        // every occurrence of the prefix.
        final CommentAuthor author = (CommentAuthor) arg;
        // apre l'immagine del profilo nella versione ritratto al posto della miniatura
        GalleryActivity.start(new ContentImage(author.getPictureUrl().replace("avatar_", "portrait_")), authorHolder.getActivity().getContext());
        return;
      }
      case 3: {
        final FeedHolder feedHolder = (FeedHolder) holder;
        final FeedModel feedModel = (FeedModel) arg;
        // For PUBLISH the id is rebuilt from the source user's id and the content's own id; other
        // actions pass the feed's ContentId unchanged.
        if (feedModel.getFeedAction().equals(FeedModel.FeedAction.PUBLISH)) {
          feedHolder.feedClickListener.onTopMenuClick(feedModel.getFeedAction(), new ContentId(feedModel.getSourceUserId(), feedModel.getContentId().getId()));
        } else {
          feedHolder.feedClickListener.onTopMenuClick(feedModel.getFeedAction(), feedModel.getContentId());
        }
        return;
      }
      case 4: {
        final LikeViewCtrl likeViewCtrl = (LikeViewCtrl) holder;
        final LikesViewCtrl likesViewCtrl = (LikesViewCtrl) arg;

        // Without a like status the tap does nothing.
        if (likeViewCtrl.likeStatus != null) {
          // liked is set to the state after the toggle, the inverse of whether a like is present
          // now.
          likeViewCtrl.liked = !likeViewCtrl.likeStatus.haveLike();
          // toggle receives the status from before the tap, together with a PaySkipListener bound
          // to the same controller.
          likesViewCtrl.toggle(likeViewCtrl.likeStatus, new PaySkipListener(likeViewCtrl));
        }
        return;
      }
      default: {
        final NotificationsAdapter.NotificationsHolder notificationsHolder = (NotificationsAdapter.NotificationsHolder) holder;
        final View argView = (View) arg;
        // The position is read at click time. getBindingAdapterPosition returns -1 while the
        // holder is not bound, and the tap is then ignored.
        if (notificationsHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        // argView only supplies the context; the user id comes from the notification at the bound
        // position.
        PublicProfileActivity.startActivity(argView.getContext(), notificationsHolder.adapter.notifications.get(notificationsHolder.getBindingAdapterPosition()).getSourceUserId());
        return;
      }
    }
  }
}
