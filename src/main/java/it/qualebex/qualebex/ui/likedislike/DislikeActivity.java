/*
 * Lets the user pick a reason for rejecting a content, either its author or the content itself,
 * and posts it to the server. On success it shows a confirmation, sends a local broadcast so
 * listeners can refresh, and closes. On failure it shows an error toast and stays open, so the
 * user can send again.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.service.LikeBroadcastReceiver;

/** "Not interested": the user says why, and the server stops proposing such contents. */
public class DislikeActivity extends CoreActivity
{
    /**
     * The intent extra key for the content being rejected. start puts the value in and onCreate
     * reads it back.
     */
    public static final String CONTENT_ID = "dislike_content_id";

    public ContentId contentId;

    /**
     * The only path shown that fills CONTENT_ID. onCreate reads it with getSerializableExtra, so
     * the id must travel as a Serializable.
     */
    public static void start(ContentId contentId, Context context)
    {
        context.startActivity(new Intent(context, DislikeActivity.class).putExtra(CONTENT_ID, contentId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dislike);
        // Null if the activity was started without CONTENT_ID, and the send handler then has no id
        // to use.
        contentId = (ContentId) getIntent().getSerializableExtra(CONTENT_ID);
        RadioGroup reasons = findViewById(R.id.dislike_reasons);
        findViewById(R.id.dislike_close).setOnClickListener(v -> finish());
        findViewById(R.id.dislike_send).setOnClickListener(v -> {
            // Only the author button maps to "author". Any other choice, or no choice at all (id
            // -1), sends "content".
            String reason = reasons.getCheckedRadioButtonId() == R.id.dislike_reason_author ? "author" : "content";
            JSONObject body = new JSONObject();
            try { body.put("reason", reason); } catch (JSONException ignore) { }
            // The body is {"reason": "author"} or {"reason": "content"}, and it is posted to
            // contents/<id>/dislike.
            new ContentCtrl(this).send(Request.Method.POST, "contents/" + contentId.getId() + "/dislike", body, (response, error) -> {
                // The reply can arrive after the screen has been closed. Showing a toast or
                // finishing then would act on a dead activity.
                if (isDestroyed()) return;
                Toast.makeText(this, error == null ? R.string.dislike_sent : R.string.generic_error, Toast.LENGTH_SHORT).show();
                // The broadcast stays inside the app, through LocalBroadcastManager, and carries
                // no extras, only the LikeBroadcastReceiver action.
                if (error == null) LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(LikeBroadcastReceiver.ACTION));
                if (error == null) finish();
            });
        });
    }
}
