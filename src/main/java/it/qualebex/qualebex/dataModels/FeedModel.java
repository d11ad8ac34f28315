/*
 * Holds one feed entry parsed from the server's JSON by fromJson; listFromJson turns a whole array
 * into a list. Parsing fills every field once, and afterwards only the subscribe flag can change,
 * through setIsSubscribe. Text fields default to empty strings, while the id and the comment id
 * default to null. Nested users and objects stay null when their JSON is absent.
 */
package it.qualebex.qualebex.dataModels;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.details.Author;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One feed entry: a followable feed (user, channel, zone, tag) or an activity row of the news
 * feed (published content, comment, profile card, item for sale).
 */
public class FeedModel
{
    public enum FeedType { CHANNEL, ZONE, TAG, USER, UB_USER }

    public enum FeedAction { PUBLISH, SUBSCRIBE, COMMENT_SUBSCRIBE, ITEM }

    /** The object a row refers to: its id and its owner. */
    public static class FeedObject
    {
        private final String id;
        private final User user;

        public FeedObject(String id, User user)
        {
            this.id = id;
            this.user = user;
        }

        public String getId() { return id; }

        public User getUser() { return user; }
    }

    private String id;
    private String dataId;
    private String title;
    private String label;
    private String description;
    private String destinationDescription;
    private String destinationCommentId;
    private String image;
    private String video;
    private String domain;
    private String feedModel;
    private String price;
    private Date date;
    private FeedType feedType;
    private FeedAction feedAction;
    private User sourceUser;
    private User user;
    private ContentId contentId;
    private FeedObject object;
    private Author author;
    private CommentAuthor commentAuthor;
    private boolean subscribe;
    private boolean notSubscribable;

    /**
     * Missing keys get defaults rather than errors, except for the two enums: an unknown feed_type
     * or feed_action makes valueOf throw IllegalArgumentException, which is not caught here.
     */
    public static FeedModel fromJson(JSONObject json)
    {
        FeedModel m = new FeedModel();
        m.id = json.optString("id", null);
        // data_id falls back to id, so the two are equal when the server sends only id.
        m.dataId = json.optString("data_id", m.id);
        m.title = json.optString("title", "");
        m.label = json.optString("label", "");
        m.description = json.optString("description", "");
        m.destinationDescription = json.optString("destination_description", "");
        m.destinationCommentId = json.optString("destination_comment_id", null);
        m.image = json.optString("image", "");
        m.video = json.optString("video", "");
        m.domain = json.optString("domain", "");
        m.feedModel = json.optString("feed_model", "");
        m.price = json.optString("price", "");
        // Upper-cased with Locale.ROOT so that a value such as "ub_user" maps to UB_USER whatever
        // the device language. Absent keys give CHANNEL and PUBLISH.
        m.feedType = FeedType.valueOf(json.optString("feed_type", "CHANNEL").toUpperCase(Locale.ROOT));
        m.feedAction = FeedAction.valueOf(json.optString("feed_action", "PUBLISH").toUpperCase(Locale.ROOT));
        // User.fromJson returns null for an absent object, so sourceUser and user may be null.
        m.sourceUser = User.fromJson(json.optJSONObject("source_user"));
        m.user = User.fromJson(json.optJSONObject("user"));
        m.contentId = ContentId.fromJson(json.optJSONObject("content_id"));
        JSONObject obj = json.optJSONObject("object");
        // object is built only when the JSON has it; even then its id and its user may be null.
        if (obj != null) m.object = new FeedObject(obj.optString("id", null), User.fromJson(obj.optJSONObject("user")));
        JSONObject author = json.optJSONObject("author");
        if (author != null) m.author = new Author(author);
        JSONObject commentAuthor = json.optJSONObject("comment_author");
        if (commentAuthor != null) m.commentAuthor = new CommentAuthor(commentAuthor);
        // optBoolean gives false for absent keys, so a row is unsubscribed and subscribable by
        // default.
        m.subscribe = json.optBoolean("subscribe");
        m.notSubscribable = json.optBoolean("not_subscribable");
        try {
            // Expects text in the pattern yyyy-MM-dd'T'HH:mm:ss, read in the device's default time
            // zone. Any trailing text after the seconds is ignored by parse. An absent or
            // unparseable date becomes the current time.
            m.date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).parse(json.optString("date"));
        } catch (ParseException e) {
            m.date = new Date();
        }
        return m;
    }

    public static ArrayList<FeedModel> listFromJson(JSONArray array)
    {
        ArrayList<FeedModel> list = new ArrayList<>();
        // A null array gives an empty list, and entries that are not JSON objects are skipped:
        // three entries with a number in the middle yield two models.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) list.add(fromJson(o));
        }
        return list;
    }

    public String getId() { return id; }

    public String getDataId() { return dataId; }

    public String getTitle() { return title; }

    public String getLabel() { return label; }

    public String getDescription() { return description; }

    public String getDestinationDescription() { return destinationDescription; }

    public String getDestinationCommentId() { return destinationCommentId; }

    public String getImage() { return image; }

    public String getVideo() { return video; }

    public String getDomain() { return domain; }

    /** The content model of the row ("content", "comment", "profile", "profile_comment", "item"). */
    public String getFeedModel() { return feedModel; }

    public String getPrice() { return price; }

    public Date getDate() { return date; }

    public FeedType getFeedType() { return feedType; }

    public FeedAction getFeedAction() { return feedAction; }

    /** The action the REST layer files the row under; the same as the feed action. */
    public FeedAction getFeedApi() { return feedAction; }

    public User getSourceUser() { return sourceUser; }

    /**
     * Null when there is no source user, whereas the name getter gives an empty string.
     */
    public String getSourceUserId() { return sourceUser != null ? sourceUser.getId() : null; }

    public String getSourceUserName() { return sourceUser != null ? sourceUser.getName() : ""; }

    public User getUser() { return user; }

    public ContentId getContentId() { return contentId; }

    public FeedObject getObject() { return object; }

    /** The author of an item, with the links of the author header. */
    public Author getAuthor() { return author; }

    /** The author of the item's last comment. */
    public CommentAuthor getCommentAuthor() { return commentAuthor; }

    public boolean isSubscribe() { return subscribe; }

    public void setIsSubscribe(boolean subscribe) { this.subscribe = subscribe; }

    public boolean isNotSubscribable() { return notSubscribable; }
}
