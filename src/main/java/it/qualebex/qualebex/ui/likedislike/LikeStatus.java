/*
 * Parses one like from JSON into the content's id and title, and adds a haveLike flag that is not
 * read from that JSON.
 */
package it.qualebex.qualebex.ui.likedislike;

import it.qualebex.qualebex.core.models.ContentId;

import org.json.JSONObject;

/**
 * A like the user gave: the liked content (its ContentId) and its title.
 */
public class LikeStatus
{
    /** The liked item. */
    public static class Like
    {
        private final ContentId id;
        private final String title;

        public Like(ContentId id, String title)
        {
            this.id = id;
            this.title = title;
        }

        public ContentId getId() { return id; }

        public String getTitle() { return title; }
    }

    private final Like like;

    // {"content_id": {"domain": "...", "id": "..."}, "title": "..."}
    public LikeStatus(JSONObject json)
    {
        // optString gives an empty title when "title" is missing, rather than null.
        like = new Like(ContentId.fromJson(json.optJSONObject("content_id")), json.optString("title"));
    }

    public Like getLike() { return like; }

    // whether the user likes it now (the content page's like button)
    private boolean haveLike;
    public boolean haveLike() { return haveLike; }
    public void setHaveLike(boolean haveLike) { this.haveLike = haveLike; }
}
