/*
 * Reads a published item's id, title and review status from JSON with optString, so any missing
 * key yields an empty string rather than null.
 */
package it.qualebex.qualebex.core.models.usercontent;

import org.json.JSONObject;

/**
 * Something the user published: its id, title and review status (APPROVED, REJECTED, other =
 * awaiting).
 */
public class UserContent
{
    private final String id;
    private final String title;
    private final String status;

    public UserContent(JSONObject json)
    {
        id = json.optString("id");
        title = json.optString("title");
        status = json.optString("status");
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getStatus() { return status; }
}
