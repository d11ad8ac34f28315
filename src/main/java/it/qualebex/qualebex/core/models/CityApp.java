package it.qualebex.qualebex.core.models;

import org.json.JSONObject;

/**
 * Another city app of the group, listed on the Cities screen with its store link.
 */
public class CityApp {

    public String name;
    public String storeLink;

    public CityApp(String name, String storeLink) {
        this.name = name;
        this.storeLink = storeLink;
    }

    public static CityApp fromJson(JSONObject json) {
        return new CityApp(json.optString("name"), json.optString("store_link"));
    }
}
