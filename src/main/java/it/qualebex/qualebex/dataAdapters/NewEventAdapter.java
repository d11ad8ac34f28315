/*
 * Builds the new-event form on UploadAdapter. Unlike the base default, it keeps CALENDAR and
 * SWITCH as their own row types, so those items get the calendar and switch holders. Holder
 * creation follows the base class. After the base bind, the form row whose item has contentId
 * "town" gets the towns adapter for suggestions. The calendar row keeps its bound item and writes
 * picked text back into it through setFormEdit. The send button calls sendData on the host
 * directly.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import app.ui.listeners.ActionClickListener;
import app.ui.listeners.ContentSwitchListener;
import app.ui.listeners.DialogClickListener;
import app.ui.listeners.MapReadyCallback;
import app.ui.listeners.MarkerMapReadyCallback;
import app.ui.listeners.MultiActionClickListener;
import app.ui.listeners.MultiActionClickListener2;
import app.ui.listeners.SecondaryActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.NewContent;

import java.util.List;

/**
 * Rows of the new-event form: text fields (the town one suggests towns), description, the date
 * range, a value with its switch, labels, the position row with its map preview, and send.
 */
public class NewEventAdapter extends UploadAdapter<NewEventAdapter.NewEventFormListener>
{
    /**
     * The host implements onHideKeyboard in addition to the shared form callbacks.
     */
    public interface NewEventFormListener extends FormListener
    {
        void onHideKeyboard();
    }

    /** contentId of the field that suggests towns. */
    public static final String TOWN = "town";

    /**
     * Supplied by the host and attached to whichever form row is bound to the town item.
     */
    private final ArrayAdapter<String> townsAdapter;

    public NewEventAdapter(List<NewContent> items, NewEventFormListener listener, ArrayAdapter<String> townsAdapter)
    {
        super(items, listener);
        this.townsAdapter = townsAdapter;
    }

    /**
     * Returns CALENDAR and SWITCH unchanged, so getItemViewType gives those items their own
     * holders instead of FORM.
     */
    @Override int kind(int type) { return type; }

    @Override RecyclerView.ViewHolder form(View v) { return new ContentFormHolder(v, listener); }

    @Override RecyclerView.ViewHolder desc(View v) { return new ContentDescHolder(v, listener); }

    @Override RecyclerView.ViewHolder label(View v) { return new ContentLabelHolder(v, listener); }

    @Override RecyclerView.ViewHolder map(View v) { return new ContentMapHolder(v, listener); }

    @Override RecyclerView.ViewHolder calendar(View v) { return new ContentCalendarHolder(v, listener); }

    @Override RecyclerView.ViewHolder toggle(View v) { return new ContentSwitchHolder(v, listener); }

    /**
     * A lambda that forwards straight to sendData; a new one is made on every bind of the send
     * row.
     */
    @Override View.OnClickListener send() { return v -> listener.sendData(); }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The base bind runs first, so the row already shows the town item's title and value when
        // the adapter is attached.
        super.onBindViewHolder(holder, position);
        // The constant comes first in equals, so a null contentId simply fails the test. The cast
        // requires the form layout's input to be an AutoCompleteTextView.
        if (holder instanceof ContentFormHolder && TOWN.equals(items.get(position).getContentId()))
            ((AutoCompleteTextView) ((ContentFormHolder) holder).inputField).setAdapter(townsAdapter);
    }

    public static class ContentFormHolder extends FormRow<NewEventFormListener>
    {
        public final EditText positionField;
        /**
         * The same object as the inherited listener, kept under this form's listener type.
         */
        public final NewEventFormListener formListener;

        public ContentFormHolder(View itemView, NewEventFormListener listener)
        {
            super(itemView, listener);
            positionField = inputField;
            formListener = listener;
        }

        @Override
        void pick()
        {
            inputField.setOnClickListener(new app.ui.handlers.NavigationClickListener(this, 2));
            itemView.setOnClickListener(new app.ui.handlers.WizardClickListener(this, 2));
            actionView.setOnClickListener(new MultiActionClickListener2(listener, 0));
        }
    }

    public static class ContentDescHolder extends DescRow
    {
        public ContentDescHolder(View itemView, NewEventFormListener listener)
        {
            super(itemView, listener);
            itemView.setOnClickListener(new MultiActionClickListener(this, listener, 1));
        }
    }

    /** The date-range field: a tap hides the keyboard and opens the calendar. */
    public static class ContentCalendarHolder extends Row
    {
        public final TextView title;
        public final EditText dateField;
        private NewContent item;

        public ContentCalendarHolder(View itemView, NewEventFormListener listener)
        {
            super(itemView);
            title = itemView.findViewById(R.id.upload_row_title);
            dateField = itemView.findViewById(R.id.upload_row_input);
            // Not focusable, so a tap never raises the keyboard and goes to the click listener
            // instead.
            dateField.setFocusable(false);
            // One listener is shared by the field and the whole row, so tapping either one
            // triggers the same action.
            SecondaryActionClickListener open = new SecondaryActionClickListener(this, listener, 0);
            dateField.setOnClickListener(open);
            itemView.setOnClickListener(open);
        }

        @Override
        public void bind(NewContent content)
        {
            // Kept so setFormEdit can write the picked range back into the model.
            item = content;
            title.setText(content.getTitle());
            dateField.setText(content.getValue());
        }

        public void setFormEdit(String text)
        {
            dateField.setText(text);
            // Before the first bind, item is null: the text is shown but not stored.
            if (item != null) item.setValue(text);
        }

        public void resetInputError()
        {
            // Removes any error shown on the date field.
            dateField.setError(null);
        }
    }

    public static class ContentSwitchHolder extends SwitchRow<NewEventFormListener>
    {
        public ContentSwitchHolder(View itemView, NewEventFormListener listener)
        {
            super(itemView, listener);
        }

        /**
         * A new listener is made on each bind with the bound item. SwitchRow.bind detaches the old
         * listener before setting the checked state, so setChecked does not reach it.
         */
        @Override CompoundButton.OnCheckedChangeListener checked(NewContent content) { return new ContentSwitchListener(this, content); }
    }

    public static class ContentLabelHolder extends LabelRow<NewEventFormListener>
    {
        public ContentLabelHolder(View itemView, NewEventFormListener listener)
        {
            super(itemView, listener);
            itemView.setOnClickListener(new app.ui.handlers.SupportClickListener(this, 2));
        }
    }

    public static class ContentMapHolder extends MapRow<NewEventFormListener>
    {
        public final NewEventFormListener formListener;

        public ContentMapHolder(View itemView, NewEventFormListener listener)
        {
            super(itemView, listener);
            formListener = listener;
            locationInput.setOnClickListener(new DialogClickListener(this, 0));
            itemView.setOnClickListener(new app.ui.listeners.DispatchClickListener(this, 1));
            selectPositionButton.setOnClickListener(new MultiActionClickListener2(listener, 0));
            gpsButton.setOnClickListener(new ActionClickListener(listener, 1));
            removeButton.setOnClickListener(new app.ui.listeners.ContentClickListener(this, 1));
        }

        /**
         * Used when the bound item has no position.
         */
        @Override OnMapReadyCallback blank() { return new MapReadyCallback(this); }

        @Override OnMapReadyCallback pin(LatLng latLng) { return new MarkerMapReadyCallback(this, latLng); }
    }
}
