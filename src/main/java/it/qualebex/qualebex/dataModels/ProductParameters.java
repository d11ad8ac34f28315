/*
 * Wraps one paywall page's JSON and exposes it through getters that read it on each call, with
 * nested wrappers for the included-content box and the offers. Optional texts give null when
 * absent or JSON null; content defaults to an empty string and layout to "v1". The page crosses a
 * Parcel as its JSON text and is parsed back on the other side, so only data that JSON can hold
 * survives the trip.
 */
package it.qualebex.qualebex.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProductParameters implements Parcelable
{
    /**
     * One paywall page as the server (or R.raw.premium_product_list) describes it: layout
     * version, title, description, HTML content, the "product inside" box and the offers.
     */
    private final JSONObject json;

    /** The box that tells what the subscription includes. */
    public static class ProductInside
    {
        private final JSONObject json;

        ProductInside(JSONObject json)
        {
            this.json = json != null ? json : new JSONObject();
        }

        public String getTitle() { return json.isNull("title") ? null : json.optString("title", null); }

        public String getImage() { return json.isNull("image") ? null : json.optString("image", null); }

        public List<String> getBulletPoints()
        {
            List<String> bullets = new ArrayList<>();
            JSONArray array = json.optJSONArray("bullet_points");
            for (int i = 0; array != null && i < array.length(); i++) {
                bullets.add(array.optString(i));
            }
            return bullets;
        }
    }

    public ProductParameters(JSONObject json)
    {
        this.json = json != null ? json : new JSONObject();
    }

    public JSONObject toJson() { return json; }

    public String getTitle() { return json.isNull("title") ? null : json.optString("title", null); }

    public String getDescription() { return json.isNull("description") ? null : json.optString("description", null); }

    public String getContent() { return json.optString("content", ""); }

    public String getLayout() { return json.optString("layout", "v1"); }

    /**
     * Never null: an absent box wraps an empty object, whose title and image are then null and
     * whose bullet list is empty.
     */
    public ProductInside getProductInside() { return new ProductInside(json.optJSONObject("product_inside")); }

    /** Null when the entry has no "products" array. */
    public List<PremiumProduct> getProductList()
    {
        JSONArray array = json.optJSONArray("products");
        if (array == null) {
            // An absent products key gives null while an empty array gives an empty list, so
            // callers can tell the two apart. An entry that is not an object becomes a product
            // over an empty object.
            return null;
        }
        List<PremiumProduct> products = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            products.add(new PremiumProduct(array.optJSONObject(i)));
        }
        return products;
    }

    @Override
    public String toString() { return json.toString(); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The whole page is written as one string, which createFromParcel reads back in the same
        // order.
        dest.writeString(json.toString());
    }

    public static final Creator<ProductParameters> CREATOR = new Creator<ProductParameters>()
    {
        @Override
        public ProductParameters createFromParcel(Parcel source)
        {
            try {
                return new ProductParameters(new JSONObject(source.readString()));
            } catch (JSONException e) {
                // Unparseable text yields a page over an empty object instead of failing.
                return new ProductParameters(null);
            }
        }

        @Override
        public ProductParameters[] newArray(int size) { return new ProductParameters[size]; }
    };
}
