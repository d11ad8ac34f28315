/*
 * Lists the users returned for a title. The title arrives as an intent extra, is shown in the
 * header, and is also the key passed to FeedCtrl.getUsers. The loading overlay is shown before the
 * request and hidden in both callbacks. UserRowAdapter fills the rows, and each holder chooses per
 * user between loading a picture and the fallback path.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.DispatchClickListener;

import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of a zone; a tap opens the user's profile. While loading, an overlay takes the
 * touches.
 */
public class UsersListActivity extends CoreActivity
{
    public static final int REQUEST_CODE = 4312;
    /**
     * Intent extra key for the title: start() sets it and onCreate reads it.
     */
    public static final String TITLE = "title";

    /** The user rows. */
    public static class UserRowAdapter extends RecyclerView.Adapter<UserRowAdapter.UserItemHolder>
    {
        public static class UserItemHolder extends RecyclerView.ViewHolder
        {
            /**
             * The owning adapter, kept on the holder beside its views; the row's click listener is
             * built with the holder itself.
             */
            public final UserRowAdapter adapter;
            public final ImageViewWithMask authorImage;
            public final QualeBexTextView authorName;
            public final QualeBexTextView name;

            public UserItemHolder(ViewGroup parent, UserRowAdapter adapter)
            {
                // attachToRoot is false because RecyclerView adds the row to the parent itself.
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_row, parent, false));
                this.adapter = adapter;
                authorImage = itemView.findViewById(R.id.profile_image);
                authorName = itemView.findViewById(R.id.profile_placeholder_name);
                name = itemView.findViewById(R.id.profile_name);
                itemView.setOnClickListener(new DispatchClickListener(this, 2));
            }

            void bind(User user)
            {
                name.setText(user.getName());
                // One listener serves both cases. A user without a picture calls its onError()
                // directly, so that row ends up in the same state as one whose picture failed to
                // load.
                UserAuthorImageListener imageListener = new UserAuthorImageListener(this, user);
                if (user.isHasPicture()) {
                    ImageLoader.loadUrlWithMask(user.getImage(), R.drawable.placeholder_mask_50, authorImage, imageListener);
                } else {
                    imageListener.onError();
                }
            }
        }

        /**
         * Owned by the adapter: setData copies into it, so later changes to the caller's list are
         * not seen.
         */
        public final List<User> users = new ArrayList<>();
        private final UsersListActivity activity;

        public UserRowAdapter(UsersListActivity activity)
        {
            this.activity = activity;
        }

        public UsersListActivity getActivity() { return activity; }

        public void setData(List<User> data)
        {
            // Replaces all rows and redraws the whole list; an empty input leaves no rows.
            users.clear();
            users.addAll(data);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public UserItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return new UserItemHolder(parent, this);
        }

        @Override
        public void onBindViewHolder(@NonNull UserItemHolder holder, int position)
        {
            // Positions map one-to-one onto users; there are no header or footer rows.
            holder.bind(users.get(position));
        }

        @Override
        public int getItemCount()
        {
            return users.size();
        }
    }

    public View loadingContainer;
    public UserRowAdapter adapter;
    public FeedCtrl feedCtrl;

    public static void start(Context context, String title)
    {
        context.startActivity(new Intent(context, UsersListActivity.class).putExtra(TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_list);
        String title = getIntent().getStringExtra(TITLE);
        ((QualeBexTextView) findViewById(R.id.users_title)).setText(title);
        loadingContainer = findViewById(R.id.users_loading);
        loadingContainer.setOnTouchListener(new UsersListTouchListener(this));
        findViewById(R.id.users_close).setOnClickListener(v -> finish());
        adapter = new UserRowAdapter(this);
        RecyclerView list = findViewById(R.id.users_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        feedCtrl = new FeedCtrl(this);
        // Shown before the request starts; both callbacks hide it again, so it does not stay up
        // after a reply.
        loadingContainer.setVisibility(View.VISIBLE);
        feedCtrl.getUsers(title, new CoreController.ParsedResponse<List<User>>() {
            @Override
            public void onSuccess(List<User> result)
            {
                loadingContainer.setVisibility(View.GONE);
                adapter.setData(result);
            }

            @Override
            public void onError(String message)
            {
                // On error the list stays empty, and only the toast tells the user.
                loadingContainer.setVisibility(View.GONE);
                Toast.makeText(UsersListActivity.this, R.string.error_loading, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
