/*
 * Shows the same feed menu in two ways. An instance wires a BottomSheetFeedAdapter into a list
 * inside an existing panel and toggles the panel's visibility. showDialog instead builds its own
 * list inside a BottomSheetDialog. Both fill the adapter through its setData, which copies the
 * feeds.
 */
package it.qualebex.qualebex.ui.feed.controller;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.adapter.BottomSheetFeedAdapter;

import java.util.List;

/**
 * A list of feeds (a feed menu) shown in a panel of the screen, or in a bottom sheet.
 */
public class FeedDialogViewCtrl
{
    /** The follow state of a user's feed. */
    public enum Follow { FOLLOW, UNFOLLOW, NOT_FOLLOWABLE }

    public final View panel;
    public final BottomSheetFeedAdapter adapter;

    /** A panel of the screen with its own list. */
    public FeedDialogViewCtrl(View panel, RecyclerView list, BottomSheetFeedAdapter.OnDialogClickListener listener)
    {
        this.panel = panel;
        this.adapter = new BottomSheetFeedAdapter(listener);
        // A RecyclerView shows no rows without a layout manager.
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
    }

    public void setData(List<Feed> feeds)
    {
        adapter.setData(feeds);
    }

    /** Shows the panel if hidden, hides it if shown. */
    public void showHide()
    {
        // INVISIBLE counts as hidden too and becomes VISIBLE.
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** The feed menu in a bottom sheet; a pick closes it and reaches the listener. */
    public static BottomSheetDialog showDialog(Context context, List<Feed> feeds, BottomSheetFeedAdapter.OnDialogClickListener listener)
    {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        BottomSheetFeedAdapter adapter = new BottomSheetFeedAdapter(feedType -> {
            // The sheet is dismissed before the listener runs, so whatever the pick opens starts
            // after the sheet has begun closing.
            dialog.dismiss();
            listener.onItemClick(feedType);
        });
        adapter.setData(feeds);
        list.setAdapter(adapter);
        dialog.setContentView(list);
        dialog.show();
        // Returned so the caller can also dismiss the sheet itself.
        return dialog;
    }
}
