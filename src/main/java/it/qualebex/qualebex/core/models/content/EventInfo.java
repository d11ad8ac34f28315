package it.qualebex.qualebex.core.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class EventInfo implements Parcelable
{
    private final String location;
    private final String street;
    private final String dateFrom;   // dd/MM/yyyy
    private final String dateTo;
    private final String hours;
    private final String webSite;
    private final double lat;
    private final double lng;

    public EventInfo(JSONObject json)
    {
        location = json.optString("location");
        street = json.optString("street");
        dateFrom = json.optString("date_from");
        dateTo = json.optString("date_to");
        hours = json.optString("hours");
        webSite = json.optString("web_site");
        lat = json.optDouble("lat", Double.NaN);
        lng = json.optDouble("lng", Double.NaN);
    }

    protected EventInfo(Parcel in)
    {
        location = in.readString();
        street = in.readString();
        dateFrom = in.readString();
        dateTo = in.readString();
        hours = in.readString();
        webSite = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public String getLocation() { return location; }
    public String getStreet() { return street; }
    public String getDateFrom() { return dateFrom; }
    public String getDateTo() { return dateTo; }
    public String getHours() { return hours; }
    public String getWebSite() { return webSite; }
    public boolean hasPosition() { return !Double.isNaN(lat) && !Double.isNaN(lng); }
    public double getLat() { return lat; }
    public double getLng() { return lng; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(location);
        dest.writeString(street);
        dest.writeString(dateFrom);
        dest.writeString(dateTo);
        dest.writeString(hours);
        dest.writeString(webSite);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>()
    {
        @Override
        public EventInfo createFromParcel(Parcel in) { return new EventInfo(in); }

        @Override
        public EventInfo[] newArray(int size) { return new EventInfo[size]; }
    };
}
