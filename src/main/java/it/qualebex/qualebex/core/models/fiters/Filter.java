/*
 * Reads one filter choice from JSON or from a Parcel, and compares choices by name and title only,
 * so they can be matched in lists or sets and passed between Android components.
 */
package it.qualebex.qualebex.core.models.fiters;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.Objects;

/******************************************************************************************
 * One filter choice: {"name", "title", "description", "image"}. name is what the server
 * filters by; a null name stands for "all".
 ******************************************************************************************/
public class Filter implements Parcelable {

    public final String name;
    public final String title;
    public final String description;
    public final String image;

    public Filter(JSONObject json) {
        name = text(json, "name");
        title = text(json, "title");
        description = text(json, "description");
        image = text(json, "image");
    }

    public Filter(Parcel in) {
        // The read order must match writeToParcel: name, title, description, image.
        name = in.readString();
        title = in.readString();
        description = in.readString();
        image = in.readString();
    }

    /**
     * isNull is true for an absent key and for a JSON null, so both become Java null rather than
     * text. This keeps the null name that stands for all.
     */
    public static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getName() { return name; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getImage() { return image; }

    @Override
    public boolean equals(Object o) {
        // description and image are left out, so two choices with the same name and title are
        // equal even when their texts or pictures differ. hashCode uses the same two fields to
        // keep the equals contract.
        if (!(o instanceof Filter)) return false;
        Filter f = (Filter) o;
        return Objects.equals(name, f.name) && Objects.equals(title, f.title);
    }

    @Override
    public int hashCode() { return Objects.hash(name, title); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) { return new Filter(in); }

        @Override
        public Filter[] newArray(int size) { return new Filter[size]; }
    };
}
