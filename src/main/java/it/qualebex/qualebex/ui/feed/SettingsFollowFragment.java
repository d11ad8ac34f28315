/*
 * Settings page with three rows. The zones and channels rows get click listener objects that
 * receive this fragment, and the users row starts EditUserFollowActivity directly. The host
 * activity is captured in onAttach as the FollowListener that shows the editor of a feed type.
 */
package it.qualebex.qualebex.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ui.listeners.FollowClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.ClickHandler;
import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;

/**
 * The follow settings: edit zones, edit followed channels, edit followed and ignored users.
 */
public class SettingsFollowFragment extends Fragment
{
    /** The host that shows the editor of a feed type. */
    public interface FollowListener
    {
        void showEditFollow(FeedModel.FeedType type);
    }

    public FollowListener followListener;

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // The host must implement FollowListener, or this cast throws ClassCastException when the
        // fragment attaches. onAttach runs before onCreateView, so the field is set before any row
        // can be tapped.
        followListener = (FollowListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_settings_follow, container, false);
        view.findViewById(R.id.follow_settings_zones).setOnClickListener(new FollowClickListener(this, 1));
        view.findViewById(R.id.follow_settings_channels).setOnClickListener(new ClickHandler(this, 2));
        // requireContext() is read at tap time, while the fragment is attached.
        view.findViewById(R.id.follow_settings_users).setOnClickListener(v -> EditUserFollowActivity.start(requireContext()));
        return view;
    }
}
