/*
 * Parses a listing's filters into a single-choice list and a multi-choice list, each with the key
 * its choices are sent under, and carries both through a Parcel. The constructor only picks the
 * two groups and their keys, and read fills each list from its group's filters array.
 */
package it.qualebex.qualebex.core.models.fiters;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/******************************************************************************************
 * The filters of a listing: {"single": {"key", "filters": [...]}, "multi": {"key", "filters"}}.
 ******************************************************************************************/
public class FiltersGroup implements Parcelable {

    public final String singleChoiceKey;
    public final String multiChoiceKey;
    public final ArrayList<Filter> singleChoiceFilters = new ArrayList<>();
    public final ArrayList<Filter> multiChoiceFilters = new ArrayList<>();

    public FiltersGroup(JSONObject json) {
        JSONObject single = json.optJSONObject("single");
        JSONObject multi = json.optJSONObject("multi");
        // A missing group gives an empty key and, through read, an empty list, so after JSON
        // parsing neither keys nor lists are null.
        singleChoiceKey = single != null ? single.optString("key") : "";
        multiChoiceKey = multi != null ? multi.optString("key") : "";
        read(single, singleChoiceFilters);
        read(multi, multiChoiceFilters);
    }

    public FiltersGroup(Parcel in) {
        singleChoiceKey = in.readString();
        multiChoiceKey = in.readString();
        // The lists are final and already allocated, so readTypedList fills them in place. The
        // order of the four reads must match writeToParcel.
        in.readTypedList(singleChoiceFilters, Filter.CREATOR);
        in.readTypedList(multiChoiceFilters, Filter.CREATOR);
    }

    public static void read(JSONObject group, ArrayList<Filter> into) {
        JSONArray filters = group != null ? group.optJSONArray("filters") : null;
        // A missing group or missing array adds nothing. Each entry must be a JSON object, because
        // a non-object entry reaches new Filter as null.
        for (int i = 0; filters != null && i < filters.length(); i++) into.add(new Filter(filters.optJSONObject(i)));
    }

    public String getSingleChoiceKey() { return singleChoiceKey; }

    public String getMultiChoiceKey() { return multiChoiceKey; }

    public ArrayList<Filter> getSingleChoiceFilters() { return singleChoiceFilters; }

    public ArrayList<Filter> getMultiChoiceFilters() { return multiChoiceFilters; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(singleChoiceKey);
        dest.writeString(multiChoiceKey);
        dest.writeTypedList(singleChoiceFilters);
        dest.writeTypedList(multiChoiceFilters);
    }

    public static final Creator<FiltersGroup> CREATOR = new Creator<FiltersGroup>() {
        @Override
        public FiltersGroup createFromParcel(Parcel in) { return new FiltersGroup(in); }

        @Override
        public FiltersGroup[] newArray(int size) { return new FiltersGroup[size]; }
    };
}
