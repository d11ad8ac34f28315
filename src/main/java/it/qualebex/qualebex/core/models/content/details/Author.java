package it.qualebex.qualebex.core.models.content.details;

import org.json.JSONObject;

public class Author
{
    private final String id;
    private final String name;
    private final String pictureUrl;
    private final String authorUrl;
    private final String magazineUrl;

    public Author(JSONObject json)
    {
        id = json.optString("id");
        name = json.optString("name");
        pictureUrl = json.optString("picture_url", null);
        authorUrl = json.optString("author_url", null);
        magazineUrl = json.optString("magazine_url", null);
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPictureUrl() { return pictureUrl; }
    public String getAuthorUrl() { return authorUrl; }
    public String getMagazineUrl() { return magazineUrl; }
}
