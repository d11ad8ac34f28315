/*
 * Adds a discussion row to the upload form and loads the discussions it can be posted in. onCreate
 * builds the list adapter and then asks UploadController for the discussions, handing the answer
 * to a DiscussionsResponseListener built with this fragment. Picking a discussion keeps its id for
 * the upload and shows its title in the row. The zone dialog works on selectedRow, and its confirm
 * button writes the matching zone label into the row. Both choices reach the upload through
 * addParams, and the media picker works in PICK_PHOTOS mode.
 */
package it.qualebex.qualebex.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DiscussionsResponseListener;
import app.callbacks.NewDiscussionItemChangedRunnable;
import app.ui.listeners.ActionClickListener4;
import app.ui.listeners.NavigationClickListener2;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataControllers.UploadController;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.views.UserRowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The new-discussion form: the discussion to post in (from the discussions list), title,
 * description, address and zone.
 */
public class NewDiscussionUploadFragment extends UploadFragment implements NewDiscussionAdapter.NewDiscussionFormListener
{
    /** The discussions to pick from. */
    public static class DiscussionsAdapter extends ArrayAdapter<UploadController.Discussion>
    {
        public DiscussionsAdapter(Context context)
        {
            // Starts from its own empty list so that setData can clear and refill it. Each
            // discussion is shown as one text line from its toString.
            super(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        }

        public void setData(List<UploadController.Discussion> discussions)
        {
            // Replaces the list instead of adding to it, so a second answer leaves only the new
            // discussions.
            clear();
            addAll(discussions);
            notifyDataSetChanged();
        }
    }

    public ArrayList discussions = new ArrayList();
    public DiscussionsAdapter discussionsAdapter;
    /** The zone chosen with the two rows of the zone dialog (0 or 1). */
    public final AtomicInteger selectedRow = new AtomicInteger(0);
    public UserRowView firstRow, secondRow;
    private NewDiscussionAdapter adapter;
    /**
     * Changed only when a discussion is picked, and sent as it stands otherwise.
     */
    private String discussionId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The adapter is made before the request starts, so it already exists whenever the answer
        // arrives. requireContext holds here because onCreate runs with the fragment attached.
        discussionsAdapter = new DiscussionsAdapter(requireContext());
        uploadController.getDiscussions(new DiscussionsResponseListener(this));
    }

    @Override
    protected void buildItems(List<NewContent> items)
    {
        items.add(new NewContent("discussion", NewContent.ContentType.DISCUSSION, getString(R.string.upload_field_discussion), true));
        items.add(new NewContent("title", NewContent.ContentType.TEXT, getString(R.string.upload_field_title), true));
        items.add(new NewContent("description", NewContent.ContentType.DESCRIPTION, getString(R.string.upload_field_description), true));
        items.add(new NewContent("address", NewContent.ContentType.POSITION, getString(R.string.upload_field_position), false));
        items.add(new NewContent("zone", NewContent.ContentType.POP_UP, getString(R.string.upload_field_zone), false));
        items.add(new NewContent("send", NewContent.ContentType.SEND, "", false));
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter()
    {
        return adapter = new NewDiscussionAdapter(items, this);
    }

    @Override
    public NewDiscussionAdapter getNewDiscussionAdapter() { return adapter; }

    @Override
    protected int pickerMode() { return NewContentMediaAdapter.PICK_PHOTOS; }

    @Override
    protected void setConfirmEnabled(boolean enabled) { adapter.setConfirmEnabled(enabled); }

    @Override
    protected String uploadType() { return "discussion"; }

    @Override
    protected void addParams(Map<String, String> params)
    {
        // The discussion id and the zone number are sent side by side, for example a picked id
        // with zone 0.
        params.put("discussion_id", discussionId);
        params.put("zone", String.valueOf(selectedRow.get()));
    }

    @Override
    protected void notifyRowChanged(NewContent item)
    {
        if (recyclerView != null) recyclerView.post(new NewDiscussionItemChangedRunnable(this, items.indexOf(item)));
    }

    @Override
    public void onItemSelected(NewContent.ContentType type)
    {
        if (onPositionSelected(type)) return;
        if (type == NewContent.ContentType.DISCUSSION) {
            new AlertDialog.Builder(getContext()).setTitle(R.string.upload_field_discussion)
                    .setAdapter(discussionsAdapter, (dialog, which) -> {
                        // which is the tapped position in discussionsAdapter, so the item is the
                        // one shown at that place in the list.
                        UploadController.Discussion discussion = discussionsAdapter.getItem(which);
                        discussionId = discussion.id;
                        NewContent row = item(type);
                        row.setValue(discussion.title);
                        // After the pick, the row is redrawn with the title and the confirm state
                        // is checked again, because the form's values have changed.
                        notifyRowChanged(row);
                        checkEnableConfirmBtn();
                    }).show();
        } else if (type == NewContent.ContentType.POP_UP) {
            AlertDialog dialog = openZoneDialog(selectedRow.get());
            // zoneRows is read only after openZoneDialog has returned the dialog.
            firstRow = zoneRows[0];
            secondRow = zoneRows[1];
            firstRow.setOnSectionClickListener(new ActionClickListener4(this, 4));
            secondRow.setOnSectionClickListener(new NavigationClickListener2(this, 5));
            // Confirm closes the dialog and labels the row from selectedRow as it is at that
            // moment: 0 shows upload_edit_zone_1, and any other value shows upload_edit_zone_2.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                dialog.dismiss();
                NewContent row = item(type);
                row.setValue(getString(selectedRow.get() == 0 ? R.string.upload_edit_zone_1 : R.string.upload_edit_zone_2));
                notifyRowChanged(row);
            });
        }
    }
}
