package it.qualebex.qualebex.core.models;

import java.io.Serializable;

import org.json.JSONObject;

import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.rest.APICtrl;

public class ContentId implements Serializable
{
    private final String domain;
    private final String id;

    public ContentId(String domain, String id)
    {
        this.domain = domain;
        this.id = id;
    }

    // {"domain": "...", "id": "..."}
    public static ContentId fromJson(JSONObject json)
    {
        if (json == null) return null;
        return new ContentId(json.optString("domain", null), json.optString("id", null));
    }

    public String getDomain() { return domain; }

    public String getId() { return id; }

    // the REST address of the content: its own domain's host, or the default one
    public String getUrl()
    {
        return ContentCtrl.getContentUrl(domain == null || domain.isEmpty() ? null : APICtrl.getBaseUrlFromDomain(domain), id);
    }
}
