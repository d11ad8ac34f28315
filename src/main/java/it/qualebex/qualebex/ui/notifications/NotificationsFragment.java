/*
 * Shows the user's notifications in a list. Each time the fragment resumes, load asks the
 * adapter's ContentCtrl for them and rebuilds the adapter's list from the response's notifications
 * array. It then shows the empty view when nothing came back. The adapter and empty view are only
 * set in onCreateView, which runs before onResume, so load always finds them in place.
 */
package it.qualebex.qualebex.ui.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

import app.callbacks.ActionClickListener;
import it.qualebex.network.uielements.CoreFragment;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.Notification;

/** The Notifications tab: the user's notifications, newest first; the gear opens their settings. */
public class NotificationsFragment extends CoreFragment
{
    public NotificationsAdapter adapter;
    public View emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        // The adapter holds the ContentCtrl that load calls, so the list and the request share one
        // controller for the life of this view.
        adapter = new NotificationsAdapter(new ContentCtrl(requireContext()));
        RecyclerView list = view.findViewById(R.id.notifications_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.notifications_empty);
        view.findViewById(R.id.notifications_settings).setOnClickListener(new ActionClickListener(this, 1));
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the tab comes back into
        // view.
        load();
    }

    public void load()
    {
        adapter.contentCtrl.loadNotifications((response, error) -> {
            // The reply can arrive after the view is destroyed, and then nothing is touched.
            if (getView() == null) return;
            adapter.notifications.clear();
            // A null response, or one with no notifications array, leaves the list empty, so the
            // empty view is shown.
            JSONArray array = response != null ? response.optJSONArray("notifications") : null;
            for (int i = 0; array != null && i < array.length(); i++) adapter.notifications.add(new Notification(array.optJSONObject(i)));
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.notifications.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
