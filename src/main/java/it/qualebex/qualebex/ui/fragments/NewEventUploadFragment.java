/*
 * Builds the event form's eight rows and an adapter that also receives a TownsAdapter for the town
 * row. After the base view is made, a posted LoadTownsRunnable loads the towns, and keyboard
 * changes go to a KeyboardVisibilityListener that onDestroyView removes again. The dates row opens
 * a Material date-range picker whose confirmed range goes to a CalendarDateRangeListener. The zone
 * row opens the zone dialog and wires its rows and positive button to listeners built with this
 * fragment. The zone number is the only extra upload parameter.
 */
package it.qualebex.qualebex.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CalendarDateRangeListener;
import app.callbacks.KeyboardVisibilityListener;
import app.callbacks.LoadTownsRunnable;
import app.clicklisteners.ChannelCommentDialogClickListener;
import app.ui.listeners.FollowClickListener;

import com.google.android.material.datepicker.MaterialDatePicker;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.ClickHandler;
import it.qualebex.qualebex.ui.views.UserRowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The new-event form: title, description, dates, town (suggested from the towns list), price
 * (or free), position and zone.
 */
public class NewEventUploadFragment extends UploadFragment implements NewEventAdapter.NewEventFormListener
{
    /** The towns the town field suggests. */
    public static class TownsAdapter extends ArrayAdapter<String>
    {
        public TownsAdapter(Context context)
        {
            // Uses the one-line dropdown layout, one suggestion per town, from a list of its own
            // that setData can refill.
            super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>());
        }

        public void setData(List<String> towns)
        {
            // Replaces the suggestions instead of adding to them, so only the latest towns are
            // offered.
            clear();
            addAll(towns);
            notifyDataSetChanged();
        }
    }

    /** The zone chosen in the zone dialog (0 or 1); its two rows go by both names. */
    public final AtomicInteger selectedZone = new AtomicInteger(0);
    /**
     * selectedRow and selectedOption are both the same object as selectedZone, so all three names
     * always hold one value.
     */
    public final AtomicInteger selectedRow = selectedZone;
    public final AtomicInteger selectedOption = selectedZone;
    public UserRowView firstRow, secondRow, firstOptionRow, secondOptionRow;
    public TownsAdapter townsAdapter;
    public boolean keyboardVisible;
    private NewEventAdapter adapter;

    @Override
    protected void buildItems(List<NewContent> items)
    {
        items.add(new NewContent("title", NewContent.ContentType.TEXT, getString(R.string.upload_field_title), true));
        items.add(new NewContent("description", NewContent.ContentType.DESCRIPTION, getString(R.string.upload_field_description), true));
        items.add(new NewContent("dates", NewContent.ContentType.CALENDAR, getString(R.string.upload_field_dates), true));
        // The town row's key comes from NewEventAdapter, unlike the literal keys of the other
        // rows.
        items.add(new NewContent(NewEventAdapter.TOWN, NewContent.ContentType.TEXT, getString(R.string.upload_field_town), true));
        items.add(new NewContent("price", NewContent.ContentType.SWITCH, getString(R.string.upload_field_price), false));
        items.add(new NewContent("address", NewContent.ContentType.POSITION, getString(R.string.upload_field_position), false));
        items.add(new NewContent("zone", NewContent.ContentType.POP_UP, getString(R.string.upload_field_zone), false));
        items.add(new NewContent("send", NewContent.ContentType.SEND, "", false));
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter()
    {
        // Made here, just before the adapter that takes it, so every new adapter gets a fresh town
        // list.
        townsAdapter = new TownsAdapter(requireContext());
        return adapter = new NewEventAdapter(items, this, townsAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The base class makes the view first, so the form exists before towns are asked for or
        // keyboard events arrive.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Posted, so the towns load after onCreateView has returned and the view is attached.
        view.post(new LoadTownsRunnable(this));
        keyboardUtil.setOnKeyboardActionListener(new KeyboardVisibilityListener(this));
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Cleared before the base teardown, so a listener built with this fragment gets no
        // keyboard events while the view is being destroyed.
        keyboardUtil.setOnKeyboardActionListener(null);
        super.onDestroyView();
    }

    /**
     * Gives access to the form's list outside this class.
     */
    public RecyclerView getNewContentRecycler() { return recyclerView; }

    @Override
    protected void setConfirmEnabled(boolean enabled) { adapter.setConfirmEnabled(enabled); }

    @Override
    protected String uploadType() { return "event"; }

    @Override
    protected void addParams(Map<String, String> params) { params.put("zone", String.valueOf(selectedZone.get())); }

    @Override
    public void onItemSelected(NewContent.ContentType type)
    {
        if (onPositionSelected(type)) return;
        if (type == NewContent.ContentType.CALENDAR) {
            // A range picker returns a start and an end, and the tag names this picker in the
            // child fragment manager.
            MaterialDatePicker<?> picker = MaterialDatePicker.Builder.dateRangePicker().build();
            picker.addOnPositiveButtonClickListener(new CalendarDateRangeListener(this));
            picker.show(getChildFragmentManager(), "upload.dates");
        } else if (type == NewContent.ContentType.POP_UP) {
            // The dialog opens with the current zone marked, and its rows are read from zoneRows
            // after it returns.
            AlertDialog dialog = openZoneDialog(selectedZone.get());
            firstRow = firstOptionRow = zoneRows[0];
            secondRow = secondOptionRow = zoneRows[1];
            firstRow.setOnSectionClickListener(new FollowClickListener(this, 3));
            secondOptionRow.setOnSectionClickListener(new ClickHandler(this, 4));
            // The positive button gets a ChannelCommentDialogClickListener built with this
            // fragment and this dialog.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ChannelCommentDialogClickListener(this, dialog, 2));
        }
    }
}
