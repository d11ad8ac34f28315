/*
 * Fills in the UploadFragment hooks for the report form: its six rows, its adapter, its upload
 * type and the zone parameter. The rows are built in display order with the send row last.
 * notifyRowChanged finds a row by its index in that list. Row taps go first to onPositionSelected.
 * After that, the date row opens the date picker, and the zone row opens the zone dialog, whose
 * two rows and positive button get listeners built with this fragment.
 */
package it.qualebex.qualebex.ui.fragments;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.NewContentItemChangedRunnable;
import app.ui.listeners.ProfileClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.views.UserRowView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The new-content (report) form: title, date, description, position and zone.
 */
public class NewContentUploadFragment extends UploadFragment implements NewContentAdapter.NewContentFormListener
{
    /** The zone chosen in the zone dialog (0 or 1); its two rows go by both names. */
    public final AtomicInteger selectedZone = new AtomicInteger(0);
    /**
     * The same object as selectedZone, not a copy, so a change made through either name is seen
     * through both and by addParams.
     */
    public final AtomicInteger selectedRowIndex = selectedZone;
    public UserRowView firstZoneRow, secondZoneRow, firstRow, secondRow;
    private NewContentAdapter adapter;

    @Override
    protected void buildItems(List<NewContent> items)
    {
        items.add(new NewContent("title", NewContent.ContentType.TEXT, getString(R.string.upload_field_title), true));
        items.add(new NewContent("date", NewContent.ContentType.CALENDAR, getString(R.string.upload_field_date), false));
        items.add(new NewContent("description", NewContent.ContentType.DESCRIPTION, getString(R.string.upload_field_description), true));
        items.add(new NewContent("address", NewContent.ContentType.POSITION, getString(R.string.upload_field_position), false));
        items.add(new NewContent("zone", NewContent.ContentType.POP_UP, getString(R.string.upload_field_zone), false));
        items.add(new NewContent("send", NewContent.ContentType.SEND, "", false));
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter()
    {
        // Keeping the adapter here is what setConfirmEnabled and getNewContentAdapter rely on, so
        // both need createAdapter to have run first.
        return adapter = new NewContentAdapter(items, this);
    }

    @Override
    public NewContentAdapter getNewContentAdapter() { return adapter; }

    @Override
    protected void setConfirmEnabled(boolean enabled) { adapter.setConfirmEnabled(enabled); }

    @Override
    protected String uploadType() { return "content"; }

    /**
     * The zone is sent as its number, so zone 1 becomes the string 1.
     */
    @Override
    protected void addParams(Map<String, String> params) { params.put("zone", String.valueOf(selectedZone.get())); }

    @Override
    protected void notifyRowChanged(NewContent item)
    {
        // Posted to the list instead of run at once. An item not in items gives index -1.
        if (recyclerView != null) recyclerView.post(new NewContentItemChangedRunnable(this, items.indexOf(item)));
    }

    @Override
    public void onItemSelected(NewContent.ContentType type)
    {
        // A true result means the tap was handled there and nothing more is done.
        if (onPositionSelected(type)) return;
        if (type == NewContent.ContentType.CALENDAR) {
            pickDate(item(type));
        } else if (type == NewContent.ContentType.POP_UP) {
            // The dialog opens with the current zone marked, and zoneRows is read only after
            // openZoneDialog returns.
            AlertDialog dialog = openZoneDialog(selectedZone.get());
            firstZoneRow = firstRow = zoneRows[0];
            secondZoneRow = secondRow = zoneRows[1];
            // The two rows and the positive button each get a different listener class, all built
            // with this fragment.
            firstRow.setOnSectionClickListener(new app.ui.handlers.DispatchClickListener(this, 4));
            secondZoneRow.setOnSectionClickListener(new app.ui.listeners.NavigationClickListener(this, 3));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ProfileClickListener(this, dialog, 4));
        }
    }
}
