/*
 * Reads one home-block news item from JSON. Its image string becomes a ContentImage and its video
 * object a ContentVideo, but only when they are present.
 */
package it.qualebex.qualebex.core.models.homeitems;

import org.json.JSONObject;

import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;

/******************************************************************************************
 * One news item of a home block: {"title", "subtitle", "image", "video", "url", "channel"}.
 ******************************************************************************************/
public class BlockItemNews {

    public final String title;
    public final String subtitle;
    public final String url;
    public final String channel;
    public final ContentImage image;
    public final ContentVideo video;

    public BlockItemNews(JSONObject json) {
        // optString gives an empty string for a missing key, so these four text fields are never
        // null.
        title = json.optString("title");
        subtitle = json.optString("subtitle");
        url = json.optString("url");
        channel = json.optString("channel");
        // An empty or absent image leaves image null, and a missing or non-object video leaves
        // video null, so both need a null check before use.
        image = json.optString("image").isEmpty() ? null : new ContentImage(json.optString("image"));
        video = json.optJSONObject("video") == null ? null : new ContentVideo(json.optJSONObject("video"));
    }

    public String getTitle() { return title; }

    public String getSubtitle() { return subtitle; }

    public String getUrl() { return url; }

    public String getChannel() { return channel; }

    public ContentImage getImage() { return image; }

    public ContentVideo getVideo() { return video; }
}
