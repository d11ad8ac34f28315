/*
 * Base of the upload form adapters. It turns a list of NewContent items into rows: it chooses a
 * view type from each item's content type, inflates the matching layout, and asks the subclass for
 * the holder of that type. Every holder except the send row extends Row and receives its item in
 * bind. The send row is a bare Button; its enabled state comes from confirmEnabled and its click
 * listener from the subclass. Text rows share a one-slot item array with their UploadTextWatcher;
 * the slot is emptied while bind sets the text and filled again afterwards.
 */
package it.qualebex.qualebex.dataAdapters;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.NewContent;

import java.util.List;

/** What the upload form adapters share: the row types, their holders, and the send row. */
abstract class UploadAdapter<L extends UploadAdapter.FormListener> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Callbacks every form host implements; the rows hand onTextChange to their text watchers.
     */
    interface FormListener
    {
        void onItemSelected(NewContent.ContentType type);

        void onShowKeyboard();

        void onTextChange(EditText input, String contentId);

        void sendData();
    }

    /**
     * Row view types; CALENDAR and SWITCH are returned only when kind() passes them through.
     */
    static final int FORM = 0, DESC = 1, LABEL = 2, MAP = 3, SEND = 4, CALENDAR = 5, SWITCH = 6;

    /**
     * The caller's list, used directly. The send item must be the last entry, because
     * setConfirmEnabled refreshes only the last position.
     */
    final List<NewContent> items;
    final L listener;
    private boolean confirmEnabled;

    UploadAdapter(List<NewContent> items, L listener)
    {
        this.items = items;
        this.listener = listener;
    }

    public void setConfirmEnabled(boolean enabled)
    {
        // Only a real change triggers a rebind. With 8 items, position 7 is rebound and its Button
        // picks up the new enabled state.
        if (confirmEnabled != enabled) {
            confirmEnabled = enabled;
            notifyItemChanged(items.size() - 1);
        }
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public int getItemViewType(int position)
    {
        // Several content types share one row type: POP_UP and LABEL both become LABEL rows, and
        // any type not listed, such as TEXT, becomes FORM.
        switch (items.get(position).getType()) {
            case DESCRIPTION: return DESC;
            case POP_UP: case LABEL: return LABEL;
            case POSITION: return MAP;
            case SEND: return SEND;
            // Routed through kind, so each subclass decides whether these items get their own
            // rows.
            case CALENDAR: return kind(CALENDAR);
            case SWITCH: return kind(SWITCH);
            default: return FORM;
        }
    }

    /** The view type of a CALENDAR or SWITCH row: FORM unless the form has such rows. */
    int kind(int type) { return FORM; }

    abstract RecyclerView.ViewHolder form(View v);

    abstract RecyclerView.ViewHolder desc(View v);

    abstract RecyclerView.ViewHolder label(View v);

    abstract RecyclerView.ViewHolder map(View v);

    /**
     * Reached only when kind returns CALENDAR or SWITCH, so subclasses that keep the default kind
     * need not override these.
     */
    RecyclerView.ViewHolder calendar(View v) { return null; }

    RecyclerView.ViewHolder toggle(View v) { return null; }

    abstract View.OnClickListener send();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case DESC: return desc(inflater.inflate(R.layout.row_upload_desc, parent, false));
            case LABEL: return label(inflater.inflate(R.layout.row_upload_label, parent, false));
            case MAP: return map(inflater.inflate(R.layout.row_upload_map, parent, false));
            // Calendar rows reuse the form layout but get a different holder.
            case CALENDAR: return calendar(inflater.inflate(R.layout.row_upload_form, parent, false));
            case SWITCH: return toggle(inflater.inflate(R.layout.row_upload_switch, parent, false));
            // Created here rather than by the subclass; its Button root gets its state in
            // onBindViewHolder.
            case SEND: return new SendHolder(inflater.inflate(R.layout.row_upload_send, parent, false));
            default: return form(inflater.inflate(R.layout.row_upload_form, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        NewContent item = items.get(position);
        // Tags the row's root view with the item's content type on every bind.
        holder.itemView.setTag(item.getType());
        // Any holder that is not a Row is treated as the send row, so its root view must be a
        // Button.
        if (holder instanceof Row) ((Row) holder).bind(item);
        else {
            Button send = (Button) holder.itemView;
            send.setEnabled(confirmEnabled);
            // The subclass's send() is called on every bind, so each bind sets a fresh listener.
            send.setOnClickListener(send());
        }
    }

    static class SendHolder extends RecyclerView.ViewHolder
    {
        SendHolder(View itemView) { super(itemView); }
    }

    abstract static class Row extends RecyclerView.ViewHolder
    {
        Row(View itemView) { super(itemView); }

        public abstract void bind(NewContent content);
    }

    /** A typed field, or (for any other type) a picker field that reports its type when tapped. */
    abstract static class FormRow<L extends FormListener> extends Row
    {
        public final TextView title;
        public final EditText inputField;
        public final View actionView;
        public final L listener;
        /**
         * One-slot array shared with the text watcher, so bind can change which item the watcher
         * sees without adding another watcher.
         */
        private final NewContent[] item = new NewContent[1];

        FormRow(View itemView, L listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            inputField = itemView.findViewById(R.id.upload_row_input);
            actionView = itemView.findViewById(R.id.upload_row_action);
            // Added once per holder, not once per bind, so recycled rows never stack watchers.
            inputField.addTextChangedListener(UploadTextWatcher.of(inputField, item, listener::onTextChange));
        }

        /** Sets the click listeners of a picker field. */
        abstract void pick();

        @Override
        public void bind(NewContent content)
        {
            // Emptied before setText and filled again after it, so the watcher has no item while
            // bind itself changes the text.
            item[0] = null;
            title.setText(content.getTitle());
            // Any type other than TEXT makes this a picker: the field cannot take focus, the
            // action view is shown, and pick() wires the clicks.
            boolean picker = content.getType() != NewContent.ContentType.TEXT;
            // Only TEXT rows reset the input type; picker rows keep whatever type they had.
            if (!picker) inputField.setInputType(InputType.TYPE_CLASS_TEXT);
            inputField.setFocusable(!picker);
            inputField.setFocusableInTouchMode(!picker);
            inputField.setText(content.getValue());
            item[0] = content;
            actionView.setVisibility(picker ? View.VISIBLE : View.GONE);
            // Lets click handlers read which content type this picker is for.
            actionView.setTag(content.getType());
            if (picker) pick();
            else {
                // Removes the listeners that a previous picker bind may have left on this recycled
                // holder.
                inputField.setOnClickListener(null);
                itemView.setOnClickListener(null);
            }
        }
    }

    static class DescRow extends Row
    {
        public final TextView title;
        public final EditText descriptionField;
        private final NewContent[] item = new NewContent[1];

        DescRow(View itemView, FormListener listener)
        {
            super(itemView);
            title = itemView.findViewById(R.id.upload_row_title);
            descriptionField = itemView.findViewById(R.id.upload_row_input);
            descriptionField.addTextChangedListener(UploadTextWatcher.of(descriptionField, item, listener::onTextChange));
        }

        @Override
        public void bind(NewContent content)
        {
            // Same pattern as FormRow: the watcher sees no item while the stored value is written
            // into the field.
            item[0] = null;
            title.setText(content.getTitle());
            descriptionField.setText(content.getValue());
            item[0] = content;
        }
    }

    /** A label whose tap opens its picker (the zone dialog for POP_UP). */
    static class LabelRow<L> extends Row
    {
        public final TextView title;
        public final TextView valueView;
        public final L listener;
        private NewContent item;

        LabelRow(View itemView, L listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            valueView = itemView.findViewById(R.id.upload_row_value);
        }

        @Override
        public void bind(NewContent content)
        {
            // Kept so setFormEdit can store the picked text in the model; before the first bind,
            // setFormEdit only updates the view.
            item = content;
            title.setText(content.getTitle());
            valueView.setText(content.getValue());
        }

        public void setFormEdit(String text)
        {
            valueView.setText(text);
            if (item != null) item.setValue(text);
        }
    }

    /** The position row: address field and buttons while empty, map preview of the position. */
    abstract static class MapRow<L> extends Row
    {
        public final TextView title;
        public final View positionFormLayout;
        public final View mapContainer;
        public final View selectPositionButton;
        public final View gpsButton;
        public final View removeButton;
        public final TextView addressView;
        public final EditText locationInput;
        public final L listener;
        public final MapView mapView;
        public final MarkerOptions markerOptions = new MarkerOptions();
        public NewContent positionValue;

        MapRow(View itemView, L listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            positionFormLayout = itemView.findViewById(R.id.upload_map_form);
            mapContainer = itemView.findViewById(R.id.upload_map_container);
            selectPositionButton = itemView.findViewById(R.id.upload_map_select);
            gpsButton = itemView.findViewById(R.id.upload_map_gps);
            removeButton = itemView.findViewById(R.id.upload_map_remove);
            addressView = itemView.findViewById(R.id.upload_map_address);
            locationInput = itemView.findViewById(R.id.upload_row_input);
            // Not focusable, so taps reach the click listeners instead of raising the keyboard.
            locationInput.setFocusable(false);
            mapView = itemView.findViewById(R.id.upload_map_view);
            // The MapView is created with no saved state and resumed once, when the holder is
            // made, not on each bind.
            mapView.onCreate(null);
            mapView.onResume();
            // Tagged like FormRow's action view, so click handlers can read the POSITION type.
            selectPositionButton.setTag(NewContent.ContentType.POSITION);
        }

        /** Prepares the preview while there is no position. */
        abstract OnMapReadyCallback blank();

        /** Centres the preview on latLng. */
        abstract OnMapReadyCallback pin(LatLng latLng);

        @Override
        public void bind(NewContent content)
        {
            positionValue = content;
            title.setText(content.getTitle());
            LatLng latLng = content.getPosition();
            // Without a position, the form and select button show; with one, they hide. The map
            // container is visible in both cases.
            positionFormLayout.setVisibility(latLng == null ? View.VISIBLE : View.GONE);
            selectPositionButton.setVisibility(latLng == null ? View.VISIBLE : View.GONE);
            mapContainer.setVisibility(View.VISIBLE);
            // positionValue is already set here, so the item's own description and value are
            // written back into it unchanged.
            setFormEdit(content.getDescription(), content.getValue(), latLng);
            if (latLng == null) {
                // Two separate requests: first clear the map, then run the subclass's blank
                // callback.
                mapView.getMapAsync(GoogleMap::clear);
                mapView.getMapAsync(blank());
            }
        }

        /** Shows address and value; with a position, the preview centres on it with the pin. */
        public void setFormEdit(String address, String value, LatLng latLng)
        {
            locationInput.setText(address);
            addressView.setText(address);
            // Null until the first bind; before then, only the views are updated.
            if (positionValue != null) {
                positionValue.setDescription(address);
                positionValue.setValue(value);
            }
            if (latLng != null) {
                // With a position, the map is cleared, pin runs with latLng, and then
                // markerOptions is added. This class never sets a position on markerOptions; it
                // only passes it to addMarker.
                mapView.getMapAsync(GoogleMap::clear);
                mapView.getMapAsync(pin(latLng));
                mapView.getMapAsync(map -> map.addMarker(markerOptions));
            }
        }
    }

    /** A value with a switch that locks it (e.g. the price, locked when free). */
    abstract static class SwitchRow<L extends FormListener> extends Row
    {
        public final TextView title;
        public final EditText valueField;
        public final Switch valueSwitch;
        public final L listener;
        /**
         * After each finished edit, it clears valueField's error.
         */
        public final TextWatcher errorListener;
        private final NewContent[] item = new NewContent[1];

        SwitchRow(View itemView, L listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            valueField = itemView.findViewById(R.id.upload_row_input);
            valueSwitch = itemView.findViewById(R.id.upload_row_switch);
            valueField.addTextChangedListener(UploadTextWatcher.of(valueField, item, listener::onTextChange));
            errorListener = new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable s) { valueField.setError(null); }
            };
        }

        abstract CompoundButton.OnCheckedChangeListener checked(NewContent content);

        @Override
        public void bind(NewContent content)
        {
            item[0] = null;
            title.setText(content.getTitle());
            // The old listener is detached first so that setChecked below does not fire it.
            valueSwitch.setOnCheckedChangeListener(null);
            // A value of exactly "true" means locked: the switch is on, the field cannot take
            // focus and is empty, and the description becomes its hint. Any other value, such as
            // "12" or null, is shown as text with the switch off and no hint.
            boolean locked = "true".equals(content.getValue());
            valueSwitch.setChecked(locked);
            valueField.setFocusable(!locked);
            valueField.setFocusableInTouchMode(!locked);
            valueField.setText(locked ? "" : content.getValue());
            valueField.setHint(locked ? content.getDescription() : "");
            item[0] = content;
            // Attached last, after the item slot is filled again, with a listener made for this
            // item.
            valueSwitch.setOnCheckedChangeListener(checked(content));
        }
    }
}
