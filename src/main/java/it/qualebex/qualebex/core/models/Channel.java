package it.qualebex.qualebex.core.models;

import android.content.Context;

import org.json.JSONObject;

import it.qualebex.qualebex.R;

/******************************************************************************************
 * A channel: a titled list of contents that the channel screens load from contentUrl.
 ******************************************************************************************/
public class Channel {

    public enum ChannelTypes {
        NORMAL_CHANNEL, MAP_CHANNEL, DOSSIER_CHANNEL, FILMS_CHANNEL, EVENTS_CHANNEL
    }

    public String baseUrl;
    public ChannelTypes channelType;
    public ApiURL contentUrl;
    public String name;
    public String title;
    public String image;

    /******************************************************************************************
     * baseUrl is the API base the channel's contents are read from; special channels get their
     * title from the resources.
     ******************************************************************************************/
    public Channel(String baseUrl, ChannelTypes channelType, Context context) {
        this.baseUrl = baseUrl;
        this.channelType = channelType;
        this.contentUrl = new ApiURL(baseUrl + "item/list/");
        if (context != null) {
            if (channelType == ChannelTypes.EVENTS_CHANNEL) title = context.getString(R.string.channel_events);
            else if (channelType == ChannelTypes.FILMS_CHANNEL) title = context.getString(R.string.channel_films);
            else if (channelType == ChannelTypes.MAP_CHANNEL) title = context.getString(R.string.channel_map);
        }
        name = title;
    }

    /******************************************************************************************
     * From the server: {"name", "title", "type", "image", "base_url", "url"}.
     ******************************************************************************************/
    public Channel(JSONObject json, Context context) {
        this(json.optString("base_url"), typeOf(json.optString("type")), context);
        if (!json.optString("url").isEmpty()) contentUrl = new ApiURL(json.optString("url"));
        if (!json.optString("name").isEmpty()) name = json.optString("name");
        if (!json.optString("title").isEmpty()) title = json.optString("title");
        image = json.optString("image", null);
    }

    public static ChannelTypes typeOf(String type) {
        switch (type) {
            case "map": return ChannelTypes.MAP_CHANNEL;
            case "dossier": return ChannelTypes.DOSSIER_CHANNEL;
            case "films": return ChannelTypes.FILMS_CHANNEL;
            case "events": return ChannelTypes.EVENTS_CHANNEL;
            default: return ChannelTypes.NORMAL_CHANNEL;
        }
    }

    public ChannelTypes getChannelType() { return channelType; }

    public void setChannelType(ChannelTypes channelType) { this.channelType = channelType; }

    public ApiURL getContentUrl() { return contentUrl; }

    public void setContentUrl(ApiURL contentUrl) { this.contentUrl = contentUrl; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getBaseUrl() { return baseUrl; }

    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }

    public String getImage() { return image; }
}
