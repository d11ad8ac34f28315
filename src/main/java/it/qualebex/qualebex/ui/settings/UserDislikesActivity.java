/*
 * Shows the user's dislikes in a DislikeAdapter and lets each one be toggled. onCreate builds one
 * FeedCtrl and gives it both to the FollowActions handed to the adapter and to the first
 * getDislikes request, whose result goes to adapter.setData. A failed load shows a fixed error
 * toast. The close button just finishes the activity.
 */
package it.qualebex.qualebex.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.ui.feed.FollowActions;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;

import java.util.List;

/**
 * The content manager of guests: the dislikes, each can be turned off or on.
 */
public class UserDislikesActivity extends CoreActivity
{
    public DislikeAdapter adapter;
    /**
     * One controller for the screen, shared by the initial load and the FollowActions the adapter
     * works with.
     */
    public FeedCtrl feedCtrl;

    public static void open(Context context)
    {
        context.startActivity(new Intent(context, UserDislikesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dislikes);
        feedCtrl = new FeedCtrl(this);
        adapter = new DislikeAdapter(new FollowActions(this, feedCtrl));
        RecyclerView list = findViewById(R.id.dislikes_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.dislikes_close).setOnClickListener(v -> finish());
        // The list stays empty until this returns; the request runs on every creation of the
        // activity.
        feedCtrl.getDislikes(new CoreController.ParsedResponse<List<Dislike>>() {
            @Override
            public void onSuccess(List<Dislike> result) { adapter.setData(result); }

            @Override
            public void onError(String message) { Toast.makeText(UserDislikesActivity.this, R.string.error_loading, Toast.LENGTH_SHORT).show(); }
        });
    }
}
