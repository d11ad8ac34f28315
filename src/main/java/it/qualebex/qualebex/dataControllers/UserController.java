/*
 * Runs the app's account operations against the REST client: sign-up (with or without an upload),
 * sign-in, deletion, the code-based start/check/recover flows, profile fetch and update, and
 * saving an edited user. Requests first need an auth token, either from the asynchronous getToken
 * callback or from the synchronous getToken(). Each request sends the same app id, the device SDK
 * level, a fixed version string and the device id. Sign-in and sign-up send a second getUserData
 * request with the new user's token before the caller hears of success. Failures reach the caller
 * as text: the server's code or description, or a generic string resource.
 */
package it.qualebex.qualebex.dataControllers;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.GuestSessionCtrl;
import it.qualebex.qualebex.core.controllers.UICtrl;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import java.util.HashMap;

import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************************/
public class UserController extends UICtrl
/******************************************************************************************/
{
    /**
     * Server codes compared with a reply's "code" field; USER_NOT_REGISTERED is also handed to the
     * caller as the error text by signInWithEmailAndPassword.
     */
    public static String USER_ALREADY_REGISTERED = "USER_ALREADY_REGISTERED";
    public static String USER_ALREADY_REGISTERED_BY_OAUTH = "USER_ALREADY_REGISTERED_BY_OAUTH";
    public static String USER_NOT_REGISTERED = "USER_NOT_REGISTERED";
    public static String INVALID_FIELDS = "INVALID_FIELDS";

    /**
     * Endpoints of the code flows used by start and check; each is sent as its string value, e.g.
     * AUTH sends "authenticate".
     */
    public enum EndPoint
    {
        AUTH("authenticate"),
        RECOVER("recover");

        private final String val;

        EndPoint(String v) { val = v; }

        public static String getValue(EndPoint ep) { return ep.val; }
    }

    /**
     * Taken from the view at construction and used for device ids and message strings, so it does
     * not depend on the view still being shown.
     */
    public final Context context;
    /**
     * The device's API level as text, sent with every request as the SDK version.
     */
    public final String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);

    /******************************************************************************************/
    public UserController(VolleyUi ui)
    /******************************************************************************************/
    {
        super(ui);
        this.context = ui.getContext();
    }

    // Token callback of signUp; keeps the values that the sign-up response listeners read back.
    /******************************************************************************************/
    abstract class SignUpTokenCallback implements ParsedResponse<String>
    /******************************************************************************************/
    {
        /**
         * The enclosing controller, so listeners in other classes can reach its rest client and
         * view.
         */
        final UserController userCtrl = UserController.this;
        final String type;
        /**
         * One-slot array shared along the listener chain: the sign-up reply stores the new user
         * here and the user-data listener reads its token back.
         */
        final UserModel[] models;
        /**
         * The caller's callback, which only the last listener in the chain calls with the finished
         * user.
         */
        final ParsedResponse<UserModel> callback;

        SignUpTokenCallback(String type, UserModel[] models, ParsedResponse<UserModel> callback)
        {
            this.type = type;
            this.models = models;
            this.callback = callback;
        }
    }

    /******************************************************************************************/
    public void signupWithGoogle(@NonNull String idToken, @NonNull String newsletter, @NonNull final String name, @NonNull final String surname, @NonNull String sex, @NonNull String birthday, @NonNull String street, @NonNull String city, @Nullable String ext, final ParsedResponse<UserModel> callback)
    /******************************************************************************************/
    {
        // The token is fetched first and the sign-up request goes out only after it arrives; a
        // token failure goes straight to the caller.
        getToken(new ParsedResponse<String>() {

            @Override
            public void onSuccess(String token) {

                final String deviceId = GuestSessionCtrl.getDeviceId(context);
                // Filled by the sign-up listener with the user from the reply, for the follow-up
                // user-data request.
                final UserModel[] models = new UserModel[1];

                // The Google id token fills the credential slot with an empty password and
                // "oauth_google" as the type; a null ext is sent as an empty string.
                rest.signUp(token,
                        "it.qualebex.romatoday",
                        sdkVersion,
                        "7.1.1",
                        deviceId,
                        "oauth_google",
                        idToken,
                        "",
                        name,
                        surname,
                        sex,
                        birthday,
                        street,
                        city,
                        newsletter,
                        (ext != null) ? ext : "",
                        new GoogleSignUpListener(this, callback, models));
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /******************************************************************************************/
    public void signupWithFacebook(@NonNull String code, @NonNull String newsletter, @NonNull String name, @NonNull String surname, @NonNull String sex, @NonNull String birthday, @NonNull String street, @NonNull String city, @Nullable String ext, final ParsedResponse<UserModel> callback)
    /******************************************************************************************/
    {
        getToken(new ParsedResponse<String>() {

            @Override
            public void onSuccess(String token) {

                final String deviceId = GuestSessionCtrl.getDeviceId(context);
                // Filled by the sign-up listener with the user from the reply.
                final UserModel[] models = new UserModel[1];

                // The Facebook code fills the credential slot with an empty password and
                // "oauth_facebook" as the type; a null ext is sent as an empty string.
                rest.signUp(token,
                        "it.qualebex.romatoday",
                        sdkVersion,
                        "7.1.1",
                        deviceId,
                        "oauth_facebook",
                        code,
                        "",
                        name,
                        surname,
                        sex,
                        birthday,
                        street,
                        city,
                        newsletter,
                        (ext != null) ? ext : "",
                        new FacebookSignUpListener(this, callback, models));
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /******************************************************************************************/
    public void signUp(@NonNull String type, @NonNull String email, String password, @NonNull String name, @NonNull String surname, @NonNull String sex, @NonNull String birthday, @NonNull String street, @NonNull String city, @NonNull String newsletter, String ext, final ParsedResponse<UserModel> callback)
    /******************************************************************************************/
    {
        // The device id is read once, before the token request, and captured for the callback.
        final String deviceId = GuestSessionCtrl.getDeviceId(this.context);
        final UserModel[] models = new UserModel[1];

        // A SignUpTokenCallback keeps type, models and callback, so SignUpErrorListener and
        // UserSessionResponseListener can finish the chain from this object.
        getToken(new SignUpTokenCallback(type, models, callback) {

            @Override
            public void onSuccess(String token) {
                // Email and password fill the credential slots, and the caller's type goes out as
                // is, e.g. "e_mail" from getSignUpType(EMAIL).
                rest.signUp(token,
                        "it.qualebex.romatoday",
                        sdkVersion,
                        "7.1.1",
                        deviceId,
                        type,
                        email,
                        password,
                        name,
                        surname,
                        sex,
                        birthday,
                        street,
                        city,
                        newsletter,
                        (ext != null) ? ext : "",
                        new SignUpErrorListener(this, callback));
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /******************************************************************************************/
    public void signUpAndUpload(LifecycleOwner lifecycleOwner, HashMap<String, String> params, RequestObserverDelegate delegate)
    /******************************************************************************************/
    {
        final String deviceId = GuestSessionCtrl.getDeviceId(this.context);

        // A token error reaches the upload delegate as a failed upload.
        getToken(new ParsedResponse<String>() {

            @Override
            public void onSuccess(String token) {
                    // The result of the multipart sign-up reaches the delegate rather than a
                    // ParsedResponse, so this method has no callback of its own.
                    rest.signUpAndUpload(getView().getContext(),
                                        lifecycleOwner,
                                        token,
                                        "it.qualebex.romatoday",
                                        sdkVersion,
                                        "7.1.1",
                                        deviceId,
                                        params,
                                        delegate);
            }

            @Override
            public void onError(String msg) {
                // onCompleted follows onError so any end-of-request handling in the delegate also
                // runs; the upload info is null because no upload began.
                delegate.onError(getView().getContext(), null, new Exception(msg));
                delegate.onCompleted(getView().getContext(), null);
            }
        });
    }

    /******************************************************************************************/
    public void getUserData(@NonNull final String token, @NonNull final String type, @NonNull final CoreResponseListener<UserModel> callback)
    /******************************************************************************************/
    {
        // Overload for CoreResponseListener callers; the reply is handled by UserDataWrapper,
        // which gets the token and type.
        rest.getUserData(token, new UserDataWrapper(token, type, callback));
    }

    /******************************************************************************************/
    public void getUserData(@NonNull final String token, @NonNull final String type, final ParsedResponse<UserModel> callback)
    /******************************************************************************************/
    {
        // Overload for ParsedResponse callers; the reply is turned into a UserModel here.
        rest.getUserData(token, new CoreResponseListener(){

            @Override
            public void onSuccess(Object object)
            {
                JSONObject root = ((JSONObject)object).optJSONObject("response");

                // Only a body with a "response" object reaches onSuccess; otherwise onError.
                if(root != null)
                {
                    try {
                        // The token and type used for the request are written into the response
                        // object so the built model carries them; if a put fails it is only logged
                        // and the model is still built.
                        root.put("token", token);
                        root.put("type", type);
                    } catch (JSONException es) {
                        Log.d(getClass().getSimpleName(), String.format("Failed to update user session %s", es.getLocalizedMessage()));
                    }

                    callback.onSuccess(UserModel.fromJson(root.toString()));
                }
                else onError(new VolleyError());
            }

            @Override
            public void onError(VolleyError error)
            {
                // Any failure, including a reply without "response", reaches the caller as the
                // generic server_error text.
                callback.onError(getView().getContext().getString(R.string.server_error));
            }
        });
    }

    /******************************************************************************************/
    public void signInWithGoogle(@NonNull String idToken, final ParsedResponse<UserModel> callback)
    /******************************************************************************************/
    {
        final String deviceId = GuestSessionCtrl.getDeviceId(this.context);
        final UserModel[] models = new UserModel[1];

        // Sign-in takes the token synchronously from getToken(), unlike sign-up; the Google id
        // token fills the credential slot with an empty third value.
        rest.signIn(getToken(),
                "it.qualebex.romatoday",
                sdkVersion,
                "7.1.1",
                deviceId,
                "oauth_google",
                idToken,
                "",
                new CoreDefaultErrorResponseListener(callback)
                {
                    @Override
                    public void onSuccess(JSONObject result) throws JSONException
                    {
                        if (result.optBoolean("success")) {
                            // The signed-in user is kept in models and its token starts the
                            // user-data request that completes the sign-in.
                            models[0] = new UserModel(result.getJSONObject("response"));
                            rest.getUserData(models[0].getToken(), new GoogleUserDataListener(this));
                        } else {
                            // A refused sign-in reports the server's code, or an empty string when
                            // the reply has none.
                            callback.onError(result.optString("code"));
                        }
                    }

                    @Override
                    public void onError(VolleyError error)
                    {
                        // A VolleyError message is passed on as is; without one the caller gets
                        // server_error.
                        if(error.getMessage() != null) {
                            callback.onError(error.getMessage());
                        } else {
                            callback.onError(getView().getContext().getString(R.string.server_error));
                        }
                    }

                });
    }


    /******************************************************************************************/
    public void signInWithEmailAndPassword(@NonNull String email, @NonNull String password, @NonNull String smsCode, final ParsedResponse<UserModel> callback)
    /******************************************************************************************/
    {
        final String deviceId = GuestSessionCtrl.getDeviceId(this.context);
        // Only slot 0 is written and read in this method.
        final UserModel[] models = new UserModel[2];

        // Email, password and SMS code fill the three credential slots.
        rest.signIn(getToken(),
                "it.qualebex.romatoday",
                sdkVersion,
                "7.1.1",
                deviceId,
                email,
                password,
                smsCode,
                new CoreDefaultErrorResponseListener(callback)
                {
                    @Override
                    public void onSuccess(JSONObject result) throws JSONException
                    {
                        if (result.optBoolean("success")) {
                            models[0] = new UserModel(result.getJSONObject("response"));
                            rest.getUserData(models[0].getToken(), new SignInUserDataListener(this));
                        } else {

                            // The code is matched ignoring case and sent on as the constant, so
                            // callers can compare the text with USER_NOT_REGISTERED; other
                            // refusals send the description, and getString throws if the reply has
                            // none.
                            if(result.optString("code").equalsIgnoreCase(USER_NOT_REGISTERED)) {
                                callback.onError(USER_NOT_REGISTERED);
                                return;
                            }

                            callback.onError(result.getString("description"));
                        }
                    }

                    @Override
                    public void onError(VolleyError error)
                    {
                        if(error.getMessage() != null) {
                            callback.onError(error.getMessage());
                        } else {
                            callback.onError(getView().getContext().getString(R.string.server_error));
                        }
                    }
                });
    }

    /******************************************************************************************/
    public void signInWithFacebook(@NonNull String code, final ParsedResponse<UserModel> callback)
    /******************************************************************************************/
    {
        final String deviceId = GuestSessionCtrl.getDeviceId(this.context);
        final UserModel[] models = new UserModel[1];

        // The Facebook code fills the credential slot with an empty third value.
        rest.signIn(getToken(),
                "it.qualebex.romatoday",
                sdkVersion,
                "7.1.1",
                deviceId,
                "oauth_facebook",
                code,
                "",
                new CoreDefaultErrorResponseListener(callback)
                {
                    @Override
                    public void onSuccess(JSONObject result) throws JSONException
                    {
                        if (result.optBoolean("success")) {
                            models[0] = new UserModel(result.getJSONObject("response"));
                            // The signed-in user's token starts the user-data request that
                            // completes the sign-in.
                            rest.getUserData(models[0].getToken(), new FacebookUserDataListener(this));
                        } else {
                            // A refused sign-in reports the server's code, or an empty string when
                            // the reply has none.
                            callback.onError(result.optString("code"));
                        }
                    }

                    @Override
                    public void onError(VolleyError error)
                    {
                        if(error.getMessage() != null) {
                            callback.onError(error.getMessage());
                        } else {
                            callback.onError(getView().getContext().getString(R.string.server_error));
                        }
                    }

                });
    }

    /******************************************************************************************/
    public void deleteUser(@NonNull String email, @NonNull String confirmPassword, @NonNull String cancelleReason, final ParsedResponse<UserModel> callback)
    /******************************************************************************************/
    {
        final String deviceId = GuestSessionCtrl.getDeviceId(context);

        // Deletion takes the email, the confirming password and the reason; request failures go to
        // the base listener built with the caller's callback.
        rest.deleteUser(getToken(),
                "it.qualebex.romatoday",
                sdkVersion,
                "7.1.1",
                deviceId,
                email,
                confirmPassword,
                cancelleReason,
                new CoreDefaultErrorResponseListener(callback) {

                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        // A missing success field counts as false; on success the caller gets the
                        // session's current user, not data from the reply.
                        if (response.optBoolean("success", false)) {
                            callback.onSuccess(getSession().getUser());
                        } else {
                            // Falls back to error_loading when the reply has no description.
                            callback.onError(response.optString("description", getView().getContext().getString(R.string.error_loading)));
                        }
                    }
                });
    }

    /******************************************************************************************/
    public void start(@NonNull String email, @NonNull EndPoint endPoint, @NonNull String captchaCode, final CoreResponseListener<JSONObject> callback)
    /******************************************************************************************/
    {
        final String deviceId = GuestSessionCtrl.getDeviceId(context);

        // The reply reaches the caller's listener as it is, with no parsing here.
        rest.start(getToken(),
                EndPoint.getValue(endPoint),
                "it.qualebex.romatoday",
                sdkVersion,
                "7.1.1",
                deviceId,
                email,
                captchaCode,
                callback);
    }

    /******************************************************************************************/
    public void check(@NonNull String code, @NonNull EndPoint endPoint, @NonNull String userId, String sex, final CoreResponseListener<JSONObject> callback)
    /******************************************************************************************/
    {
        final String deviceId = GuestSessionCtrl.getDeviceId(context);

        // Sends the fixed action "check" with the code, user id and sex; sex may be null, and the
        // reply goes to the caller as it is.
        rest.check(getToken(),
                EndPoint.getValue(endPoint),
                "it.qualebex.romatoday",
                sdkVersion,
                "7.1.1",
                deviceId,
                "check",
                code,
                userId,
                sex,
                callback);
    }

    /******************************************************************************************/
    public void recoverPassword(@NonNull String captcha, @NonNull String userId, @NonNull String sex, String code, final CoreResponseListener<JSONObject> callback)
    /******************************************************************************************/
    {
        final String deviceId = GuestSessionCtrl.getDeviceId(this.context);

        // Waits for the asynchronous token first; a token failure is wrapped in a VolleyError so
        // the caller's listener gets it like a request failure.
        getToken(new ParsedResponse<String>() {

            @Override
            public void onSuccess(String response) {
                rest.recoverPassword(getToken(),
                        "it.qualebex.romatoday",
                        sdkVersion,
                        "7.1.1",
                        deviceId,
                        captcha,
                        userId,
                        code,
                        sex,
                        callback);
            }

            @Override
            public void onError(String msg) {
                callback.onError(new VolleyError(msg));
            }
        });
    }

    /******************************************************************************************/
    public void checkUserAddress(final CoreResponseListener<UserModel> callback)
    /******************************************************************************************/
    {
        // With no logged-in user the method returns without calling the callback.
        if(!getSession().isLoggedIn())
        {
            return;
        }

        final UserModel user = getSession().getUser();

        // Fetches the user again with the session's own token and type; UserAddressCallback
        // handles the reply.
        getUserData(user.getToken(), user.getType(), new UserAddressCallback(callback));
    }

    /******************************************************************************************/
    public String getSignUpType(SignActivity.SignUpType type)
    /******************************************************************************************/
    {
        // Maps the screen's sign-up choice to the type string sent in sign-up requests; any other
        // value gives an empty string.
        switch (type)
        {
            case EMAIL:
                return "e_mail";

            case FACEBOOK:
                return "oauth_facebook";

            case GOOGLE:
                return "oauth_google";

            case MSISDN:
                return "msisdn";

            default:
                return "";
        }
    }

    /******************************************************************************************/
    public void getUserProfile(final ParsedResponse<JSONObject> callback)
    /******************************************************************************************/
    {
        // The signed-in user's own data as sent by the server (with "read_only_fields"), for the
        // profile form.
        final UserModel user = getSession().getUser();
        // Without a session user the call fails at once with error_loading and no request is made.
        if (user == null) {
            callback.onError(getView().getContext().getString(R.string.error_loading));
            return;
        }
        // A GET to user/profile with the user's token and no body.
        rest.objectRequest(com.android.volley.Request.Method.GET, it.qualebex.qualebex.core.rest.APICtrl.getApiUrl("user/profile"), user.getToken(), null, new CoreResponseListener() {

            @Override
            public void onSuccess(Object object)
            {
                JSONObject root = ((JSONObject) object).optJSONObject("response");
                if (root != null) {
                    callback.onSuccess(root);
                } else {
                    // A reply without "response" reports its description, or error_loading if it
                    // has none.
                    callback.onError(((JSONObject) object).optString("description", context.getString(R.string.error_loading)));
                }
            }

            @Override
            public void onError(VolleyError error)
            {
                // The screen may have gone by now, so the text comes from the controller's context.
                callback.onError(context.getString(R.string.server_error));
            }
        });
    }

    /******************************************************************************************/
    public void updateUserData(HashMap<String, String> params, final ParsedResponse<UserModel> callback)
    /******************************************************************************************/
    {
        final String deviceId = GuestSessionCtrl.getDeviceId(context);

        // The token comes straight from the session user, so a user must be logged in.
        rest.updateUserData(getSession().getUser().getToken(),
                "it.qualebex.romatoday",
                sdkVersion,
                "7.1.1",
                deviceId,
                params,
                new CoreDefaultErrorResponseListener(callback) {

                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        JSONObject user = response.optJSONObject("response");
                        // Success needs both a true flag and a "response" object; the model is
                        // built from that object alone.
                        if (response.optBoolean("success", false) && user != null) {
                            callback.onSuccess(UserModel.fromJson(user.toString()));
                        } else {
                            callback.onError(response.optString("description", getView().getContext().getString(R.string.error_loading)));
                        }
                    }
                });
    }

    /******************************************************************************************/
    public void updateUserData(HashMap<String, String> params, LifecycleOwner lifecycleOwner, RequestObserverDelegate delegate)
    /******************************************************************************************/
    {
        // The same update as a multipart upload, with the file of the "image" path.
        rest.updateUserDataAndUpload(getView().getContext(),
                lifecycleOwner,
                getSession().getUser().getToken(),
                "it.qualebex.romatoday",
                sdkVersion,
                "7.1.1",
                GuestSessionCtrl.getDeviceId(context),
                params,
                delegate);
    }

    /******************************************************************************************/
    public void saveUser(UserModel user)
    /******************************************************************************************/
    {
        // An updated profile keeps the session's token and type.
        final UserModel current = getSession().getUser();
        // The token and type go into the new user's JSON before it replaces the session details; a
        // JSON failure is ignored and the update goes ahead.
        try {
            user.toJson().put("token", current.getToken());
            user.toJson().put("type", current.getType());
        } catch (JSONException ignored) {
        }
        // The controller itself is passed on, together with the view's context.
        getSession().updateSessionDetails(this, user, getView().getContext());
    }
}
