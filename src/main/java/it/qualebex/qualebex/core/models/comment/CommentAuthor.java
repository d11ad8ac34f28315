package it.qualebex.qualebex.core.models.comment;

import org.json.JSONObject;

public class CommentAuthor
{
    private final String id;
    private final String displayName;
    private final String pictureUrl;

    public CommentAuthor(JSONObject json)
    {
        id = json.optString("id");
        displayName = json.optString("display_name");
        pictureUrl = json.optString("picture_url");
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getPictureUrl() { return pictureUrl; }
}
