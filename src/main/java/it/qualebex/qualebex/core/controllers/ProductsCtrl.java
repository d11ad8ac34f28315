/*
 * Wraps the premium endpoints: each public method names a path, builds a flat JSON body with body
 * and gives a parser to send. send unwraps the server's response envelope before parsing and
 * routes every network, token or parse failure to the callback's onError. A call that passes a
 * token uses it directly; otherwise send first gets the session token through getToken and only
 * then makes the request.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.PremiumEntitlements;
import it.qualebex.qualebex.dataModels.PremiumProfile;
import it.qualebex.qualebex.dataModels.ProductParameters;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * REST calls of the premium side: the premium user token, the paywall's product and offer
 * lists, purchase report, restore, entitlements and the newsletter. Requests carry the signed-in
 * user's token, else the guest token (or the token a call names).
 */
public class ProductsCtrl extends UICtrl
{
    public ProductsCtrl(VolleyUi volleyUi)
    {
        super(volleyUi);
    }

    private interface Parser<T>
    {
        T parse(JSONObject response) throws JSONException;
    }

    private <T> void send(final int method, final String path, final JSONObject body, String token, final Parser<T> parser, final ParsedResponse<T> callback)
    {
        final CoreResponseListener<JSONObject> listener = new CoreResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                T result;
                try {
                    JSONObject data = response.optJSONObject("response");
                    // With a response object, the parser sees only that object, so {success,
                    // response:{token}} hands the parser {token}. Without one, the parser sees the
                    // whole answer.
                    result = parser.parse(data != null ? data : response);
                } catch (JSONException e) {
                    callback.onError(e.getMessage());
                    return;
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(CoreDefaultErrorResponseListener.errorMessage(error));
            }
        };
        // An explicit token skips getToken. Otherwise a failure to get the session token goes to
        // the callback, and no request is made.
        if (token != null) {
            rest.objectRequest(method, APICtrl.getApiUrl(path), token, body, listener);
            return;
        }
        getToken(new ParsedResponse<String>() {
            @Override
            public void onSuccess(String sessionToken) {
                rest.objectRequest(method, APICtrl.getApiUrl(path), sessionToken, body, listener);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    private static JSONObject body(Object... pairs)
    {
        JSONObject o = new JSONObject();
        try {
            // Arguments alternate key and value, so they must come in pairs with String keys. A
            // null value is sent as an empty string: body with dmp and null gives {"dmp":""}.
            for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        } catch (JSONException ignored) {
        }
        return o;
    }

    private static List<ProductParameters> productList(JSONObject response)
    {
        List<ProductParameters> list = new ArrayList<>();
        JSONArray items = response.optJSONArray("items");
        // A missing items array gives an empty list rather than an error.
        for (int i = 0; items != null && i < items.length(); i++) list.add(new ProductParameters(items.optJSONObject(i)));
        return list;
    }

    /** The id the store purchase is made under (the buyer's obfuscated account id). */
    public void getPremiumUserToken(ParsedResponse<String> callback)
    {
        // getString throws when the token key is missing, and send reports that through onError.
        send(Request.Method.GET, "premium/token", null, null, r -> r.getString("token"), callback);
    }

    /** Restores a store purchase to the caller's account: the purchase's account id and token (or a receipt), the content and device ids. */
    public void onPremiumRestore(String token, String uuid, String product, String contentId, String dmp, ParsedResponse<JSONObject> callback)
    {
        // Uses the token the caller passes; when it is null, the session token is fetched as for
        // other calls.
        send(Request.Method.POST, "premium/restore", body("uuid", uuid, "product", product, "content_id", contentId, "dmp", dmp), token, r -> r, callback);
    }

    public void getPremiumEntitlements(String authUser, String authCode, ParsedResponse<PremiumEntitlements> callback)
    {
        getPremiumEntitlements(null, authUser, authCode, callback);
    }

    public void getPremiumEntitlements(String token, String authUser, String authCode, ParsedResponse<PremiumEntitlements> callback)
    {
        // The three-argument overload passes a null token, so it uses the session token.
        send(Request.Method.POST, "premium/entitlements", body("auth_user", authUser, "auth_code", authCode), token, PremiumEntitlements::new, callback);
    }

    /** Reports a store purchase to the server, which grants the subscription to the caller's account. */
    public void onBuyPremiumProduct(String productType, String contentID, String orderID, String userID, String price, ParsedResponse<JSONObject> callback)
    {
        // The dmp value is read from the session at call time and sent with the purchase; null
        // fields, including dmp, go out as empty strings.
        String dmp = QualeBexSession.getInstance(getView().getContext()).getDmp(getView().getContext());
        send(Request.Method.POST, "premium/purchase", body("product_type", productType, "content_id", contentID, "order_id", orderID, "user_id", userID, "price", price, "dmp", dmp), null, r -> r, callback);
    }

    public void getNewsletterShow(ParsedResponse<PremiumProfile> callback)
    {
        send(Request.Method.GET, "premium/newsletter", null, null, PremiumProfile::new, callback);
    }

    public void onEditNewsletter(String email, boolean subscribe, ParsedResponse<JSONObject> callback)
    {
        send(Request.Method.POST, "premium/newsletter", body("email", email, "subscribe", subscribe), null, r -> r, callback);
    }

    public void getPremiumProductList(ParsedResponse<List<ProductParameters>> callback)
    {
        send(Request.Method.GET, "premium/products", null, null, ProductsCtrl::productList, callback);
    }

    /** The paywall pages of the offers the store has: offer tag -> product id. */
    public void getOffersProductList(HashMap<String, String> offers, ParsedResponse<List<ProductParameters>> callback)
    {
        // The map is sent as a JSON object under offers, so one tag mapped to one product id
        // becomes offers: {tag: id}.
        send(Request.Method.POST, "premium/offers", body("offers", new JSONObject(offers)), null, ProductsCtrl::productList, callback);
    }
}
