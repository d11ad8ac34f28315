/*
 * Lists followed users, dislikes and ignored users in one RecyclerView. onCreate requests
 * followable users and dislikes as one group whose outcome goes to EditUserFollowResponse, and the
 * ignore list separately to IgnoreUserListCallback. A profile opened from a row goes through
 * profileLauncher, and its result reaches ActivityResultHandler.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.events.EditUserFollowResponse;

import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.FollowActions;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;

import java.util.List;

/**
 * The followed users, the dislikes and the ignored users. A profile opened from here reports
 * back what changed, and the ignore list reloads.
 */
public class EditUserFollowActivity extends CoreActivity
{
    public static final int REQUEST_CODE = 4313;

    public FeedCtrl userCtrl;
    public EditFollowSearchAdapter searchAdapter;
    /** The list the follow rows live in: the search adapter. */
    public EditFollowSearchAdapter followAdapter;
    public ActivityResultLauncher<Intent> profileLauncher;

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, EditUserFollowActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_follow);
        userCtrl = new FeedCtrl(this);
        // The launcher has to be registered here, before the activity starts; AndroidX rejects
        // registration once it is started.
        profileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 0));
        // FollowActions shares the same controller; only the profile tap is overridden, launching
        // PublicProfileActivity with the user id through profileLauncher so its result comes back
        // here.
        searchAdapter = new EditFollowSearchAdapter(findViewById(R.id.edit_follow_refresh), new FollowActions(this, userCtrl) {
            @Override
            public void onProfileClick(String userId)
            {
                profileLauncher.launch(new Intent(EditUserFollowActivity.this, PublicProfileActivity.class)
                        .putExtra(PublicProfileActivity.USER_ID, userId));
            }
        });
        followAdapter = searchAdapter;
        RecyclerView list = findViewById(R.id.edit_follow_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(searchAdapter);
        findViewById(R.id.edit_follow_close).setOnClickListener(v -> finish());

        // Each request passes itself as the controller's callback, so its result stays in the
        // request object that EditUserFollowResponse is given.
        MultipleCoreRequests.CtrlRequest<List<FeedModel>> users = new MultipleCoreRequests.CtrlRequest<List<FeedModel>>() {
            @Override
            public void start() { userCtrl.getFollowable(FeedModel.FeedType.USER, this); }
        };
        MultipleCoreRequests.CtrlRequest<List<Dislike>> dislikes = new MultipleCoreRequests.CtrlRequest<List<Dislike>>() {
            @Override
            public void start() { userCtrl.getDislikes(this); }
        };
        // Starts both requests as one group and hands the group's outcome to
        // EditUserFollowResponse.
        new MultipleCoreRequests(users, dislikes).start(new EditUserFollowResponse(this, users, dislikes));
        // Fetched outside the group, so the ignore list can arrive before or after the other two.
        userCtrl.getIgnoreUserList(new IgnoreUserListCallback(this));
    }
}
