/*
 * Issues the upload screens' network calls. A GET turns the server's discussion array into
 * Discussion objects for a picker. A multipart POST sends one form's fields and media files under
 * the signed-in user's token. The discussion list goes through the shared REST helper and a
 * callback. The upload is handed to the upload service, which reports progress and result to a
 * delegate tied to a lifecycle owner.
 */
package it.qualebex.qualebex.dataControllers;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.VolleyUi;
import it.qualebex.qualebex.core.controllers.UICtrl;
import it.qualebex.qualebex.core.rest.APICtrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.gotev.uploadservice.observer.request.RequestObserverDelegate;
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The upload forms' requests: the discussions a post can join, and the multipart upload of a
 * form (its fields and media files) to the path of its type.
 */
public class UploadController extends UICtrl
{
    /** A discussion a new post can join. */
    public static class Discussion
    {
        public final String id;
        public final String title;

        public Discussion(String id, String title)
        {
            this.id = id;
            this.title = title;
        }

        /**
         * Returns only the title, so a list widget that draws items through toString, such as an
         * ArrayAdapter, shows discussion titles while the id stays available for the form.
         */
        @Override
        public String toString() { return title; }
    }

    public UploadController(VolleyUi view)
    {
        super(view);
    }

    /** The open discussions, as an ArrayList of Discussion. */
    public void getDiscussions(ParsedResponse<ArrayList<Discussion>> callback)
    {
        rest.arrayRequest(Request.Method.GET, APICtrl.getApiUrl("upload/discussions"), getToken(), null, new CoreResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result)
            {
                ArrayList<Discussion> discussions = new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array. Missing id or title fields take optString's default.
                    JSONObject o = result.optJSONObject(i);
                    if (o != null) discussions.add(new Discussion(o.optString("id"), o.optString("title")));
                }
                callback.onSuccess(discussions);
            }

            @Override
            public void onError(VolleyError error)
            {
                // Only the error's message is passed on; the caller never gets the VolleyError
                // itself.
                callback.onError(error.getMessage());
            }
        });
    }

    /** Sends a form: type is content, event, discussion or product. */
    public void upload(Context context, LifecycleOwner owner, String type, Map<String, String> params, List<String> media, RequestObserverDelegate delegate)
    {
        // type is pasted into the path, so event posts to upload/event. The token goes in an
        // Authorization Bearer header instead of through the shared REST helper.
        MultipartUploadRequest request = new MultipartUploadRequest(context, APICtrl.getApiUrl("upload/" + type))
                .setMethod("POST")
                .addHeader(APICtrl.AUTHORIZATION, "Bearer " + getToken());
        // Every map entry becomes a multipart form field under its own key.
        for (Map.Entry<String, String> e : params.entrySet()) {
            request.addParameter(e.getKey(), e.getValue());
        }
        for (int i = 0; i < media.size(); i++) {
            // Files are named by list position: three paths give the parts media_0, media_1 and
            // media_2, so the list order is the order the server receives.
            request.addFileToUpload(media.get(i), "media_" + i);
        }
        // subscribe starts the upload and reports its progress, success and errors to delegate,
        // bound to owner's lifecycle.
        request.subscribe(context, owner, delegate);
    }
}
