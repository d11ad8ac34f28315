/*
 * Binds a content's like state and count to its like button and counter. It also keeps the
 * LikeStatus and content id that LikesViewCtrl.toggle later reads through the listener. bind sets
 * everything from a ContentDetails. show only repaints the button and the count, so it can take a
 * server answer without rebuilding the status.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.listeners.MultiActionClickListener;
import app.ui.listeners.SecondaryActionClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.content.ContentDetails;

/**
 * The like and "not interested" buttons of a content: a like tap asks the server to toggle it.
 */
public class LikeViewCtrl
{
    public final View likeButton;
    public final TextView likesCount;
    public final View dislikeButton;
    public final LikesViewCtrl likesViewCtrl;
    /**
     * Null when building its JSON failed, and bind then skips setting haveLike on it.
     */
    public LikeStatus likeStatus;
    public ContentId contentId;
    // the state asked by the last tap
    public boolean liked;
    public int likes;

    public LikeViewCtrl(View root, LikesViewCtrl likesViewCtrl)
    {
        this.likesViewCtrl = likesViewCtrl;
        likeButton = root.findViewById(R.id.content_like);
        likesCount = root.findViewById(R.id.content_likes_count);
        dislikeButton = root.findViewById(R.id.content_dislike);
        likeButton.setOnClickListener(new MultiActionClickListener(this, likesViewCtrl, 4));
        dislikeButton.setOnClickListener(new SecondaryActionClickListener(this, dislikeButton, 99));
    }

    public void bind(ContentDetails content)
    {
        // Stays null for content without an id, and toggle then sends no request for it.
        contentId = content.getId();
        try {
            JSONObject json = new JSONObject().put("title", content.getTitle());
            // The content_id object is added only when there is an id, so the status may carry
            // just the title.
            if (contentId != null) json.put("content_id", new JSONObject().put("domain", contentId.getDomain()).put("id", contentId.getId()));
            likeStatus = new LikeStatus(json);
        } catch (JSONException e) {
            likeStatus = null;
        }
        if (likeStatus != null) likeStatus.setHaveLike(content.isLiked());
        liked = content.isLiked();
        // Example: a liked content with 12 likes selects the button and shows "12".
        show(content.isLiked(), content.getLikes());
    }

    public void show(boolean liked, int likes)
    {
        this.likes = likes;
        likeButton.setSelected(liked);
        likesCount.setText(String.valueOf(likes));
    }
}
