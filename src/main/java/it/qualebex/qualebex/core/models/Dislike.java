package it.qualebex.qualebex.core.models;

import org.json.JSONObject;

/**
 * A kind of content the user can turn off in the feed: id, name and whether it is disabled.
 */
public class Dislike
{
    private final String id;
    private final String name;
    private boolean disabled;

    public Dislike(String id, String name, boolean disabled)
    {
        this.id = id;
        this.name = name;
        this.disabled = disabled;
    }

    // {"id": "...", "name": "...", "disabled": false}
    public static Dislike fromJson(JSONObject json)
    {
        return new Dislike(json.optString("id"), json.optString("name"), json.optBoolean("disabled"));
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public boolean isDisabled() { return disabled; }

    public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
