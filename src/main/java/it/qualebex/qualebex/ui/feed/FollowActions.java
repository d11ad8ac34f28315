/*
 * Turns taps in the follow and ignore editors into server calls through FeedCtrl, and opens the
 * follow editor or a public profile for the navigation taps. Every server call gets a fresh
 * callback from toastOnError. That callback ignores success and shows one short generic toast on
 * failure, so the server's answer never changes what this class shows beyond that toast.
 */
package it.qualebex.qualebex.ui.feed;

import android.content.Context;
import android.widget.Toast;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.activities.EditFollowActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.tags.TagsAdapter;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;

import org.json.JSONObject;

/**
 * What the follow editors' rows ask: each change is sent to the server; a failure is toasted.
 */
public class FollowActions implements EditFollowSearchAdapter.OnFollowClickListener, TagsAdapter.OnTagClickListener
{
    /**
     * Used for the toasts and to start activities. The error callback reads it when the answer
     * arrives, which can be after the call that made the request has returned.
     */
    private final Context context;
    private final FeedCtrl feedCtrl;

    public FollowActions(Context context, FeedCtrl feedCtrl)
    {
        this.context = context;
        this.feedCtrl = feedCtrl;
    }

    // the row flips the model's flag after this call, so isSubscribe() is the state before the tap
    @Override
    public void onFollow(FeedModel feed)
    {
        feedCtrl.follow(feed, toastOnError());
    }

    // a tag opens the follow editor, where the followed channels and tags are managed
    @Override
    public void onTagClick(FeedModel tag)
    {
        EditFollowActivity.start(context);
    }

    @Override
    public void onUserIgnore(User user, boolean ignore)
    {
        feedCtrl.setUserIgnore(user, ignore, toastOnError());
    }

    @Override
    public void onDisableDislike(Dislike dislike, boolean disable)
    {
        // The local flag is changed before the request, so a later rebind already shows the new
        // state. A failed request only shows the toast.
        dislike.setDisabled(disable);
        feedCtrl.setDislikeDisabled(dislike, disable, toastOnError());
    }

    @Override
    public void onProfileClick(String userId)
    {
        PublicProfileActivity.startActivity(context, userId);
    }

    /**
     * Makes a new callback for each request. The server's error message is dropped, so every
     * failure shows the same server_error text.
     */
    CoreController.ParsedResponse<JSONObject> toastOnError()
    {
        return new CoreController.ParsedResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) { }

            @Override
            public void onError(String message) { Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show(); }
        };
    }
}
