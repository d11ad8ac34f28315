/*
 * Lets the user pick one of the server's preset avatars from a three-column grid. onCreate asks
 * SettingsCtrl for the list and fills the adapter, and each row's holder gets a
 * WizardClickListener that handles the tap. The adapter's selectedPosition and each Avatar's
 * selected flag hold the selection state that onBindViewHolder draws.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.WizardClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.SettingsCtrl;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of the preset avatars. A tap marks the avatar and returns AVATAR_ID and AVATAR_LINK with
 * RESULT_OK (see WizardClickListener, mode 4).
 */
public class SelectAvatarActivity extends CoreActivity
{
    public AvatarAdapter adapter;

    public static void start(Activity activity, int requestCode) {
        // Started for a result, so the caller's requestCode comes back with the chosen avatar.
        activity.startActivityForResult(new Intent(activity, SelectAvatarActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_avatar);
        setTitle(R.string.choose_avatar);
        adapter = new AvatarAdapter(this);
        RecyclerView list = findViewById(R.id.avatar_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        new SettingsCtrl(this).getAvatars(new CoreController.ParsedResponse<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {
                // A missing id or link becomes an empty string through optString.
                for (int i = 0; i < result.length(); i++) {
                    JSONObject item = result.optJSONObject(i);
                    adapter.avatars.add(new Avatar(item.optString("id"), item.optString("link")));
                }
                // One refresh after the whole list is in, rather than one per item.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                // On failure the server's message is shown and the grid stays empty.
                Toast.makeText(SelectAvatarActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A preset avatar. */
    public static class Avatar {
        public final String id;
        public final String link;
        /**
         * Drawn by onBindViewHolder as the selection indicator.
         */
        public boolean selected;

        public Avatar(String id, String link) {
            this.id = id;
            this.link = link;
        }

        public String getId() {
            return id;
        }

        public String getLink() {
            return link;
        }
    }

    public static class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarHolder>
    {
        public final SelectAvatarActivity activity;
        public final List<Avatar> avatars = new ArrayList<>();
        /** -1 while nothing is chosen. */
        public int selectedPosition = -1;

        public AvatarAdapter(SelectAvatarActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public AvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder gets this adapter so its click listener can reach the list and the
            // activity.
            return new AvatarHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AvatarHolder holder, int position) {
            Avatar avatar = avatars.get(position);
            ImageLoader.load(avatar.getLink(), holder.imageView);
            // Set on every bind, since a recycled row would otherwise keep another avatar's
            // indicator.
            holder.selectedIndicator.setVisibility(avatar.selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return avatars.size();
        }

        public static class AvatarHolder extends RecyclerView.ViewHolder
        {
            public final AvatarAdapter adapter;
            public final ImageView imageView;
            public final View selectedIndicator;

            public AvatarHolder(AvatarAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
                imageView = itemView.findViewById(R.id.avatar_image);
                selectedIndicator = itemView.findViewById(R.id.avatar_selected);
                // The listener is given the holder, through which it reaches the adapter and, from
                // there, the activity.
                itemView.setOnClickListener(new WizardClickListener(this, 4));
            }
        }
    }
}
