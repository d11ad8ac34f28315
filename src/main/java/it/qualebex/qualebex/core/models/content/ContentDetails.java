package it.qualebex.qualebex.core.models.content;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.content.body.Video;
import it.qualebex.qualebex.core.models.content.details.Author;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;

public class ContentDetails
{
    public enum Model { ARTICLE, EVENT, FILM, GALLERY, COMMUNITY_DISCUSSION, COMMUNITY_REPORTS, COMMUNITY_PRODUCT, COMMUNITY_EVENT }

    private final ContentId id;
    private final Model model;
    private final String title;
    private final String description;
    private final String text;
    private final String created;
    private final String shareUrl;
    private final ContentImage image;
    private final List<ContentImage> gallery = new ArrayList<>();
    private final List<Video> videos = new ArrayList<>();
    private final Author author;
    private final List<FeedModel> tags;
    private final EventInfo eventInfo;
    private final int commentsCount;
    private final int views;
    private int likes;
    private boolean liked;

    public ContentDetails(JSONObject json)
    {
        id = ContentId.fromJson(json.optJSONObject("content_id"));
        Model m;
        try { m = Model.valueOf(json.optString("model", "ARTICLE")); } catch (IllegalArgumentException e) { m = Model.ARTICLE; }
        model = m;
        title = json.optString("title");
        description = json.optString("description");
        text = json.optString("text");
        created = json.optString("created");
        shareUrl = json.optString("share_url", null);
        image = json.has("image") ? new ContentImage(json.optString("image")) : null;
        JSONArray g = json.optJSONArray("gallery");
        for (int i = 0; g != null && i < g.length(); i++) gallery.add(new ContentImage(g.optString(i)));
        JSONArray v = json.optJSONArray("videos");
        for (int i = 0; v != null && i < v.length(); i++) videos.add(new Video(v.optJSONObject(i)));
        JSONObject a = json.optJSONObject("author");
        author = a != null ? new Author(a) : null;
        tags = FeedModel.listFromJson(json.optJSONArray("tags"));
        JSONObject e = json.optJSONObject("event");
        eventInfo = e != null ? new EventInfo(e) : null;
        commentsCount = json.optInt("comments_count");
        views = json.optInt("views");
        likes = json.optInt("likes");
        liked = json.optBoolean("liked");
    }

    public ContentId getId() { return id; }
    public Model getModel() { return model; }
    public boolean isCommunity() { return model.name().startsWith("COMMUNITY"); }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getText() { return text; }
    public String getCreated() { return created; }
    public String getShareUrl() { return shareUrl; }
    public ContentImage getImage() { return image; }
    public List<ContentImage> getGallery() { return gallery; }
    public List<Video> getVideos() { return videos; }
    public boolean isVideo() { return !videos.isEmpty(); }
    public Author getAuthor() { return author; }
    public List<FeedModel> getTags() { return tags; }
    public EventInfo getEventInfo() { return eventInfo; }
    public int getCommentsCount() { return commentsCount; }
    public int getViews() { return views; }
    public int getLikes() { return likes; }
    public boolean isLiked() { return liked; }

    public void setLiked(boolean liked)
    {
        if (this.liked != liked) likes += liked ? 1 : -1;
        this.liked = liked;
    }
}
