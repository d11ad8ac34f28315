package it.qualebex.qualebex.core.models;

import org.json.JSONObject;

public class Notification
{
    public static final String TYPE_REPLY = "reply";
    public static final String TYPE_LIKE = "like";

    private final String id;
    private final String type;
    private final String title;
    private final String text;
    private final String created;
    private final String sourceUserId;
    private final String sourceUserName;
    private final String destinationCommentId;
    private final String link;
    private final ContentId contentId;
    private boolean read;

    public Notification(JSONObject json)
    {
        id = json.optString("id");
        type = json.optString("type");
        title = json.optString("title");
        text = json.optString("text");
        created = json.optString("created");
        sourceUserId = json.optString("source_user_id", null);
        sourceUserName = json.optString("source_user_name");
        destinationCommentId = json.optString("destination_comment_id", null);
        link = json.optString("link", null);
        contentId = ContentId.fromJson(json.optJSONObject("content_id"));
        read = json.optBoolean("read");
    }

    public String getId() { return id; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getText() { return text; }
    public String getCreated() { return created; }
    public String getSourceUserId() { return sourceUserId; }
    public String getSourceUserName() { return sourceUserName; }
    public String getDestinationCommentId() { return destinationCommentId; }
    public String getLink() { return link; }
    public ContentId getContentId() { return contentId; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
