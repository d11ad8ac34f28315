package it.qualebex.qualebex.core.models;

import org.json.JSONObject;

/**
 * One zone the news feed can be limited to (Edit zone): its key name, title and state.
 */
public class SubscriptionOption
{
    private final String name;
    private final String title;
    private final boolean disabled;
    private boolean checked;

    public SubscriptionOption(String name, String title, boolean disabled)
    {
        this.name = name;
        this.title = title;
        this.disabled = disabled;
    }

    // {"name": "...", "title": "...", "disabled": false}
    public static SubscriptionOption fromJson(JSONObject json)
    {
        if (json == null) return null;
        return new SubscriptionOption(json.optString("name"), json.optString("title"), json.optBoolean("disabled"));
    }

    public JSONObject toJson()
    {
        JSONObject o = new JSONObject();
        try {
            o.put("name", name).put("title", title).put("disabled", disabled);
        } catch (Exception ignored) {
        }
        return o;
    }

    public String getName() { return name; }

    public String getTitle() { return title; }

    public boolean isDisabled() { return disabled; }

    public boolean isChecked() { return checked; }

    public void setChecked(boolean checked) { this.checked = checked; }
}
