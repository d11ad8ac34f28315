/*
 * Sends the News and Channels requests. Each public call builds a path, and get sends it through
 * send with the session token. A Converter then turns the JSON answer into models built with the
 * screen's context. Paths go through toServer, either under the mobile API or by rewriting a full
 * URL. Errors reach the caller as short codes: a server code, network_error or parse_error.
 */
package it.qualebex.qualebex.core.controllers;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.VolleyUi;
import it.qualebex.qualebex.core.models.ApiURL;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.ContentDetails;

/******************************************************************************************
 * REST calls of the News and Channels tabs: home blocks, channels, channel contents, map items.
 ******************************************************************************************/
public class ChannelsCtrl extends CoreController {

    /** A page of contents and the total the listing holds. */
    public static class Page {
        public final int total;
        public final List<ContentDetails> items = new ArrayList<>();

        /**
         * A missing "total" gives 0 and a missing "items" array gives an empty page, never an
         * error.
         */
        public Page(JSONObject json) {
            total = json.optInt("total");
            JSONArray a = json.optJSONArray("items");
            for (int i = 0; a != null && i < a.length(); i++) items.add(new ContentDetails(a.optJSONObject(i)));
        }
    }

    /** The mobile API's path under the server's base. */
    public static final String API = "~shared/do/api/mobile-app/";

    public ChannelsCtrl(VolleyUi view) {
        super(view);
    }

    /******************************************************************************************
     * url: a path under the mobile API, or a full URL whose .example host is served from base.
     ******************************************************************************************/
    public String toServer(String url) {
        // A relative "channels/list" becomes the base plus
        // "~shared/do/api/mobile-app/channels/list". Anything starting with "http", https
        // included, goes whole to ApiURL.rewrite.
        return url.startsWith("http") ? ApiURL.rewrite(url) : ApiURL.getBase() + API + url;
    }

    /******************************************************************************************
     * Sends a request with the session token; the answer's JSON or its error code reaches response.
     ******************************************************************************************/
    public void send(int method, String url, JSONObject body, ParsedResponse<JSONObject> response) {
        // Success hands the JSON straight to response. An error's body is read for its "code":
        // {"code":"forbidden"} gives "forbidden", while no body, a non-JSON body or a missing code
        // gives network_error.
        addToQueue(new JsonObjectRequest(method, toServer(url), body, response::onSuccess, error -> {
            String code = "network_error";
            if (error.networkResponse != null && error.networkResponse.data != null) {
                try {
                    code = new JSONObject(new String(error.networkResponse.data, "UTF-8")).optString("code", code);
                } catch (Exception ignored) {
                }
            }
            response.onError(code);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for the headers when it performs the request, so the token is read
                // then, not when send is called. With no token, no Authorization header is sent.
                Map<String, String> headers = new HashMap<>();
                String token = token();
                if (token != null) headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        });
    }

    public String token() {
        return QualeBexSession.getInstance(getView().getContext()).getUserToken(getView().getContext());
    }

    /******************************************************************************************
     * Runs convert on a successful answer; a failed conversion is an error.
     ******************************************************************************************/
    public interface Converter<T> {
        T convert(JSONObject json) throws Exception;
    }

    /**
     * The caller's onSuccess runs outside the try, so only a failing conversion becomes
     * parse_error; an exception thrown by the caller propagates.
     */
    public <T> void get(String url, Converter<T> converter, ParsedResponse<T> response) {
        send(Request.Method.GET, url, null, new ParsedResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                T value;
                try {
                    value = converter.convert(result);
                } catch (Exception e) {
                    response.onError("parse_error");
                    return;
                }
                response.onSuccess(value);
            }

            @Override
            public void onError(String message) {
                response.onError(message);
            }
        });
    }

    public List<Channel> channels(JSONObject json) {
        List<Channel> list = new ArrayList<>();
        // A missing "channels" array gives an empty list rather than an error.
        JSONArray a = json.optJSONArray("channels");
        for (int i = 0; a != null && i < a.length(); i++) list.add(new Channel(a.optJSONObject(i), getView().getContext()));
        return list;
    }

    /**
     * A null pageIndex is sent as "page=null". Unlike channels, a missing "blocks" array or a
     * non-object entry throws in the converter, so it reaches the caller as parse_error.
     */
    public void getHomeBlocks(Integer pageIndex, ParsedResponse<List<Block>> response) {
        get("home/blocks?page=" + pageIndex, json -> {
            List<Block> list = new ArrayList<>();
            JSONArray a = json.getJSONArray("blocks");
            for (int i = 0; i < a.length(); i++) list.add(new Block(a.getJSONObject(i), getView().getContext()));
            return list;
        }, response);
    }

    /** One block per article channel, holding the channel's latest news. */
    public void getChannelBlocks(ParsedResponse<List<Block>> response) {
        get("channels/blocks", json -> {
            List<Block> list = new ArrayList<>();
            JSONArray a = json.getJSONArray("blocks");
            for (int i = 0; i < a.length(); i++) list.add(new Block(a.getJSONObject(i), getView().getContext()));
            return list;
        }, response);
    }

    /**
     * A missing or non-numeric "count" reaches the caller as parse_error.
     */
    public void getHomePagesCount(ParsedResponse<Integer> response) {
        get("home/pages", json -> json.getInt("count"), response);
    }

    public void getChannels(ParsedResponse<List<Channel>> response) { get("channels/list", this::channels, response); }

    public void getFeaturedChannels(ParsedResponse<List<Channel>> response) { get("channels/featured", this::channels, response); }

    public void getDossierChannels(ParsedResponse<List<Channel>> response) { get("channels/dossier", this::channels, response); }

    /**
     * A failed put leaves the body empty, and the POST is sent in any case.
     */
    public void blockChannel(Channel channel, ParsedResponse<JSONObject> response) {
        JSONObject body = new JSONObject();
        try {
            body.put("name", channel.getName());
        } catch (Exception ignored) {
        }
        send(Request.Method.POST, "channels/block", body, response);
    }

    /******************************************************************************************
     * Page n (from 1) of a channel's contents, read from the channel's content URL.
     ******************************************************************************************/
    public void getChannelContents(Channel channel, int page, ParsedResponse<Page> response) {
        String url = channel.getContentUrl().parse();
        // With a content URL of "news/list?type=a", page 2 and the channel "Roma Nord", the result
        // is "news/list?type=a&page=2&channel=Roma%20Nord". A null name gives an empty channel
        // value. Whether relative or full, the URL then goes through toServer.
        url += (url.contains("?") ? "&" : "?") + "page=" + page + "&channel=" + Uri.encode(channel.getName() == null ? "" : channel.getName());
        get(url, Page::new, response);
    }

    /**
     * Map items come as a Page, so they get the same total and empty-list handling.
     */
    public void getMapItems(ParsedResponse<Page> response) { get("map/items", Page::new, response); }
}
