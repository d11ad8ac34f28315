/*
 * Sends a like change for the content bound to the listener's LikeViewCtrl and routes the server's
 * answer back. On success it goes to the LikeStatus and the listener. On failure it goes to the
 * listener, followed by the sign-in screen or an error toast.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.service.LikeBroadcastReceiver;
import it.qualebex.qualebex.ui.activities.SignActivity;
import likes.PaySkipListener;

/** Sends like / unlike of a content and hands the answer to the listener. */
public class LikesViewCtrl
{
    public final Context context;
    public final ContentCtrl contentCtrl;

    public LikesViewCtrl(Context context)
    {
        this.context = context;
        contentCtrl = new ContentCtrl(context);
    }

    public void toggle(LikeStatus likeStatus, PaySkipListener listener)
    {
        LikeViewCtrl ctrl = listener.likeViewCtrl;
        // The requested state is taken as it stands on the controller; nothing here flips it.
        boolean like = ctrl.liked;
        if (ctrl.contentId == null) return;
        contentCtrl.likeContent(ctrl.contentId.getId(), like, (response, error) -> {
            if (error == null) {
                // If the answer has no "liked" key, the requested state is kept; a missing "likes"
                // reaches the listener as 0.
                likeStatus.setHaveLike(response.optBoolean("liked", like));
                listener.onLiked(likeStatus.haveLike(), response.optInt("likes"));
                // a saved like slides up the main screen's banner
                if (likeStatus.haveLike()) LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LikeBroadcastReceiver.ACTION));
            } else {
                // onFailed runs on every error, before the sign-in screen or the toast is shown.
                listener.onFailed();
                if ("NOT_SIGNED_IN".equals(error)) SignActivity.openSign(context, false, true);
                else Toast.makeText(context, R.string.generic_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
