package it.qualebex.qualebex.core.models.comment;

import org.json.JSONObject;

public class Comment
{
    private final String id;
    private String text;
    private final String created;
    private final String parentId;
    private final CommentAuthor author;
    private int likes;
    private boolean liked;

    public Comment(JSONObject json)
    {
        id = json.optString("id");
        text = json.optString("text");
        created = json.optString("created");
        parentId = json.optString("parent_id", null);
        JSONObject a = json.optJSONObject("author");
        author = a != null ? new CommentAuthor(a) : null;
        likes = json.optInt("likes");
        liked = json.optBoolean("liked");
    }

    public String getId() { return id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getCreated() { return created; }
    public String getParentId() { return parentId; }
    public CommentAuthor getAuthor() { return author; }
    public int getLikes() { return likes; }
    public boolean isLiked() { return liked; }

    public void setLiked(boolean liked)
    {
        if (this.liked != liked) likes += liked ? 1 : -1;
        this.liked = liked;
    }
}
