/*
 * Holds a video's SD and HD stream URLs and its thumbnail, read from JSON or from a Parcel, and
 * picks a stream URL that falls back to the other quality.
 */
package it.qualebex.qualebex.core.models.content.multimedia;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ContentVideo implements Parcelable
{
    public enum Quality { SD, HD }

    private final String sd;
    private final String hd;
    private final String thumb;

    public ContentVideo(JSONObject json)
    {
        // optString with a null fallback leaves an absent key as null, which lets getUrl tell that
        // a quality is missing.
        sd = json.optString("sd", null);
        hd = json.optString("hd", null);
        thumb = json.optString("thumb", null);
    }

    protected ContentVideo(Parcel in)
    {
        // Reads the three strings in the order writeToParcel writes them, and the two orders must
        // stay matched.
        sd = in.readString();
        hd = in.readString();
        thumb = in.readString();
    }

    // the asked quality, else the other one
    public String getUrl(Quality quality)
    {
        // Asking HD when hd is null gives sd, and asking SD when sd is null gives hd. When both
        // are null the result is null.
        String url = quality == Quality.HD ? hd : sd;
        return url != null ? url : (quality == Quality.HD ? sd : hd);
    }

    public String getThumb() { return thumb; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(sd);
        dest.writeString(hd);
        dest.writeString(thumb);
    }

    public static final Creator<ContentVideo> CREATOR = new Creator<ContentVideo>()
    {
        @Override
        public ContentVideo createFromParcel(Parcel in) { return new ContentVideo(in); }

        @Override
        public ContentVideo[] newArray(int size) { return new ContentVideo[size]; }
    };
}
