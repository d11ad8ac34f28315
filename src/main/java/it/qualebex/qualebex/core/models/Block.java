package it.qualebex.qualebex.core.models;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;

/******************************************************************************************
 * A block of a home page: {"type", "title", "data": {...}, "action": channel, "news": [...]}.
 * type is one of headline, dossier, gallery, events, social, map, cinema, video.
 ******************************************************************************************/
public class Block {

    public final JSONObject json;
    public final String type;
    public final String title;
    public final JSONObject data;
    public final Channel action;
    public final List<BlockItemNews> newsItems = new ArrayList<>();

    public Block(JSONObject json, Context context) {
        this.json = json;
        type = json.optString("type");
        title = json.optString("title");
        JSONObject d = json.optJSONObject("data");
        data = d != null ? d : new JSONObject();
        JSONObject a = json.optJSONObject("action");
        action = a != null ? new Channel(a, context) : null;
        JSONArray news = json.optJSONArray("news");
        for (int i = 0; news != null && i < news.length(); i++) newsItems.add(new BlockItemNews(news.optJSONObject(i)));
    }

    public String getType() { return type; }

    public String getTitle() { return title; }

    public JSONObject getData() { return data; }

    public Channel getAction() { return action; }

    public List<BlockItemNews> getNewsItems() { return newsItems; }
}
