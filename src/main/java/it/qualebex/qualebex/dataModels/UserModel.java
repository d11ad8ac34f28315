/*
 * Wraps the signed-in user's JSON and reads every field on each call, so changes to the wrapped
 * object show through. toJson returns that same object for the session to store. fromJson turns
 * null or malformed text into a null model. The constructor turns a null object into an empty one,
 * after which the getters give their defaults. Optional texts pass through text(), which gives
 * null both for absent keys and for JSON null.
 */
package it.qualebex.qualebex.dataModels;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel
{
    /**
     * The signed-in user as the server's sign-in and user-data replies describe it; the sign-in
     * flow adds "token" and "type" (e_mail, msisdn, oauth_google, oauth_facebook).
     */
    private final JSONObject json;

    /** Position of the user's address; both values are kept as the server sends them. */
    public static class Gps
    {
        private final String latitude;
        private final String longitude;

        Gps(String latitude, String longitude)
        {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getLatitude() { return latitude; }

        public String getLongitude() { return longitude; }
    }

    public UserModel(JSONObject json)
    {
        this.json = json != null ? json : new JSONObject();
    }

    public static UserModel fromJson(String json)
    {
        try {
            return new UserModel(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** The model's data, as stored in the session. */
    public JSONObject toJson() { return json; }

    private String text(String key)
    {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    public String getToken() { return text("token"); }

    public String getType() { return text("type"); }

    public String getId() { return text("id"); }

    public String getEmail() { return text("email"); }

    public String getUserName() { return text("username"); }

    public String getFirstName() { return text("first_name"); }

    public String getLastName() { return text("last_name"); }

    /** The display name the server sends, else first and last name. */
    public String getDisplayName()
    {
        String name = text("display_name");
        if (name != null && !name.isEmpty()) {
            return name;
        }
        if (getFirstName() == null) {
            return null;
        }
        // Worked cases: a non-empty display_name wins. Otherwise first_name X and last_name Y give
        // "X Y", or just "X" when show_last_name is false. Without a first name the result is
        // null, even if a last name exists.
        return getLastName() != null && isShowLastName() ? getFirstName() + " " + getLastName() : getFirstName();
    }

    public String getCity() { return text("city"); }

    public String getZone() { return text("zone"); }

    public String getAddress() { return text("address"); }

    public String getStreetNumber() { return text("street_number"); }

    public String getProvince() { return text("province"); }

    /** Null when the user has no stored position. */
    public Gps getGps()
    {
        JSONObject gps = json.optJSONObject("gps");
        // Each coordinate is null when absent.
        return gps == null ? null : new Gps(gps.optString("latitude", null), gps.optString("longitude", null));
    }

    /** The birth year, "0" when unknown. */
    public String getYear() { return json.optString("year", "0"); }

    /** "0", "m" or "f". */
    public String getGender() { return json.optString("gender", "0"); }

    public String getBiography() { return json.optString("biography", ""); }

    public String getImage() { return text("image"); }

    /**
     * True only when the server flags an image and the image text is present.
     */
    public boolean isHasImage() { return json.optBoolean("has_image", false) && getImage() != null; }

    public boolean isHasPassword() { return json.optBoolean("has_password", false); }

    /**
     * Unlike the other flags, this defaults to true, so the last name shows unless the server
     * turns it off.
     */
    public boolean isShowLastName() { return json.optBoolean("show_last_name", true); }

    public boolean isShowYear() { return json.optBoolean("show_year", false); }

    public boolean isHideZone() { return json.optBoolean("hide_zone", false); }
}
