/*
 * An immutable user record, built directly or by fromJson. fromJson defaults the name and image to
 * empty strings and leaves the id null when it is absent.
 */
package it.qualebex.qualebex.dataModels;

import org.json.JSONObject;

/**
 * A user as the feed and the user lists show them: id, name and avatar.
 */
public class User
{
    private final String id;
    private final String name;
    private final String image;
    private final boolean hasPicture;

    public User(String id, String name, String image)
    {
        this.id = id;
        this.name = name;
        this.image = image;
        // Computed once from the image passed in; the default fromJson uses for an absent image
        // gives false.
        this.hasPicture = image != null && !image.isEmpty();
    }

    // {"id": "...", "name": "...", "image": "..."}; null for a null json
    public static User fromJson(JSONObject json)
    {
        if (json == null) return null;
        return new User(json.optString("id", null), json.optString("name", ""), json.optString("image", ""));
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getImage() { return image; }

    public boolean isHasPicture() { return hasPicture; }
}
