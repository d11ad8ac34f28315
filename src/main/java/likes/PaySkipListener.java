/*
 * Updates the LikeViewCtrl fields once a like toggle finishes: success stores and shows the
 * returned state and count, failure restores the stored state.
 */
package likes;

import it.qualebex.qualebex.ui.likedislike.LikeViewCtrl;

/** Receives the answer to a like toggle and shows it on the like buttons. */
public final class PaySkipListener {

    public final LikeViewCtrl likeViewCtrl;

    public PaySkipListener(LikeViewCtrl likeViewCtrl) {
        this.likeViewCtrl = likeViewCtrl;
    }

    public void onLiked(boolean liked, int likes) {
        likeViewCtrl.liked = liked;
        // liked is set before show so the controller's field already matches what is drawn.
        likeViewCtrl.show(liked, likes);
    }

    // the asked state is dropped; the buttons keep the stored one
    public void onFailed() {
        likeViewCtrl.liked = likeViewCtrl.likeStatus.haveLike();
    }
}
