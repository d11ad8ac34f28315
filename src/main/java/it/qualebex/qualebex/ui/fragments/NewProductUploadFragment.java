/*
 * Builds the new-product form as a fixed list of NewContent items shown by a NewProductAdapter,
 * and reports form events back to this fragment through NewProductFormListener. UploadFragment
 * drives the rest: it asks buildItems for the items, then createAdapter, and it calls
 * setConfirmEnabled, uploadType and addParams when it sends. Taps on the date row open a date
 * picker. Taps on the zone row open a dialog with two option rows, and the chosen zone is sent as
 * an extra "zone" parameter.
 */
package it.qualebex.qualebex.ui.fragments;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.GenericClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.views.UserRowView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The new-product (ad) form: title, description, price (or free), available-until date,
 * location and zone.
 */
public class NewProductUploadFragment extends UploadFragment implements NewProductAdapter.NewProductFormListener
{
    /** The zone chosen with the two option rows of the zone dialog (0 or 1). */
    public final AtomicInteger selectedOption = new AtomicInteger(0);
    /**
     * This is the same AtomicInteger object as selectedOption, not a copy, so the value the zone
     * dialog rows set is the one addParams sends.
     */
    public final AtomicInteger zoneSelection = selectedOption;
    public UserRowView firstOptionRow, secondOptionRow;
    private NewProductAdapter adapter;

    @Override
    protected void buildItems(List<NewContent> items)
    {
        // The items appear in the order they are added, with send last. Title, description and
        // price are built with true and the rest with false.
        items.add(new NewContent("title", NewContent.ContentType.TEXT, getString(R.string.upload_field_title), true));
        items.add(new NewContent("description", NewContent.ContentType.DESCRIPTION, getString(R.string.upload_field_description), true));
        items.add(new NewContent("price", NewContent.ContentType.SWITCH, getString(R.string.upload_field_price), true));
        items.add(new NewContent("date", NewContent.ContentType.CALENDAR, getString(R.string.upload_field_date), false));
        items.add(new NewContent("address", NewContent.ContentType.POSITION, getString(R.string.upload_field_position), false));
        items.add(new NewContent("zone", NewContent.ContentType.POP_UP, getString(R.string.upload_field_zone), false));
        items.add(new NewContent("send", NewContent.ContentType.SEND, "", false));
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter()
    {
        // The adapter is kept so that setConfirmEnabled can forward to it, which means
        // createAdapter must run before the first setConfirmEnabled call.
        return adapter = new NewProductAdapter(items, this);
    }

    @Override
    protected void setConfirmEnabled(boolean enabled) { adapter.setConfirmEnabled(enabled); }

    @Override
    protected String uploadType() { return "product"; }

    /**
     * The zone goes out as its decimal string, for example option 1 becomes "1".
     */
    @Override
    protected void addParams(Map<String, String> params) { params.put("zone", String.valueOf(zoneSelection.get())); }

    @Override
    public void onItemSelected(NewContent.ContentType type)
    {
        // The base class handles position items first; when it takes the event, nothing below
        // runs.
        if (onPositionSelected(type)) return;
        if (type == NewContent.ContentType.CALENDAR) {
            pickDate(item(type));
        } else if (type == NewContent.ContentType.POP_UP) {
            // The dialog opens on the current zone, and zoneRows are read only after
            // openZoneDialog has returned.
            AlertDialog dialog = openZoneDialog(selectedOption.get());
            firstOptionRow = zoneRows[0];
            secondOptionRow = zoneRows[1];
            firstOptionRow.setOnSectionClickListener(new app.ui.handlers.ContentClickListener(this, 7));
            secondOptionRow.setOnSectionClickListener(new app.ui.handlers.ChannelClickListener(this, 3));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new GenericClickListener(this, dialog, 4));
        }
    }
}
