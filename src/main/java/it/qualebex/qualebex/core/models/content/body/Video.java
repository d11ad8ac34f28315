package it.qualebex.qualebex.core.models.content.body;

import org.json.JSONObject;

import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;

public class Video
{
    private final String title;
    private final ContentVideo videoUrl;

    public Video(JSONObject json)
    {
        title = json.optString("title");
        JSONObject v = json.optJSONObject("video");
        videoUrl = v != null ? new ContentVideo(v) : null;
    }

    public String getTitle() { return title; }

    public ContentVideo getVideoUrl() { return videoUrl; }
}
