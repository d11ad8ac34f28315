package it.qualebex.qualebex.dataAdapters;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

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
public class NewEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public interface NewEventFormListener
    {
        void onItemSelected(NewContent.ContentType type);

        void onShowKeyboard();

        void onHideKeyboard();

        void onTextChange(EditText input, String contentId);

        void sendData();
    }

    /** contentId of the field that suggests towns. */
    public static final String TOWN = "town";

    private static final int FORM = 0, DESC = 1, LABEL = 2, MAP = 3, SEND = 4, CALENDAR = 5, SWITCH = 6;

    private final List<NewContent> items;
    private final NewEventFormListener listener;
    private final ArrayAdapter<String> townsAdapter;
    private boolean confirmEnabled;

    public NewEventAdapter(List<NewContent> items, NewEventFormListener listener, ArrayAdapter<String> townsAdapter)
    {
        this.items = items;
        this.listener = listener;
        this.townsAdapter = townsAdapter;
    }

    public void setConfirmEnabled(boolean enabled)
    {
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
        switch (items.get(position).getType()) {
            case DESCRIPTION: return DESC;
            case POP_UP: case LABEL: return LABEL;
            case POSITION: return MAP;
            case SEND: return SEND;
            case CALENDAR: return CALENDAR;
            case SWITCH: return SWITCH;
            default: return FORM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case DESC: return new ContentDescHolder(inflater.inflate(R.layout.row_upload_desc, parent, false), listener);
            case LABEL: return new ContentLabelHolder(inflater.inflate(R.layout.row_upload_label, parent, false), listener);
            case MAP: return new ContentMapHolder(inflater.inflate(R.layout.row_upload_map, parent, false), listener);
            case CALENDAR: return new ContentCalendarHolder(inflater.inflate(R.layout.row_upload_form, parent, false), listener);
            case SWITCH: return new ContentSwitchHolder(inflater.inflate(R.layout.row_upload_switch, parent, false), listener);
            case SEND: return new NewContentAdapter.SendHolder(inflater.inflate(R.layout.row_upload_send, parent, false));
            default: return new ContentFormHolder(inflater.inflate(R.layout.row_upload_form, parent, false), listener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        NewContent item = items.get(position);
        holder.itemView.setTag(item.getType());
        if (holder instanceof ContentFormHolder) {
            ((ContentFormHolder) holder).bind(item);
            if (TOWN.equals(item.getContentId())) ((AutoCompleteTextView) ((ContentFormHolder) holder).inputField).setAdapter(townsAdapter);
        }
        else if (holder instanceof ContentDescHolder) ((ContentDescHolder) holder).bind(item);
        else if (holder instanceof ContentLabelHolder) ((ContentLabelHolder) holder).bind(item);
        else if (holder instanceof ContentMapHolder) ((ContentMapHolder) holder).bind(item);
        else if (holder instanceof ContentCalendarHolder) ((ContentCalendarHolder) holder).bind(item);
        else if (holder instanceof ContentSwitchHolder) ((ContentSwitchHolder) holder).bind(item);
        else {
            Button send = (Button) holder.itemView;
            send.setEnabled(confirmEnabled);
            send.setOnClickListener(v -> listener.sendData());
        }
    }


    /** A typed field, or (for any other type) a picker field that reports its type when tapped. */
    public static class ContentFormHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final EditText inputField;
        public final EditText positionField;
        public final View actionView;
        public final NewEventFormListener listener;
        public final NewEventFormListener formListener;
        private final NewContent[] item = new NewContent[1];

        public ContentFormHolder(View itemView, NewEventFormListener listener)
        {
            super(itemView);
            this.listener = formListener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            inputField = positionField = itemView.findViewById(R.id.upload_row_input);
            actionView = itemView.findViewById(R.id.upload_row_action);
            inputField.addTextChangedListener(UploadTextWatcher.of(inputField, item, listener::onTextChange));
        }

        public void bind(NewContent content)
        {
            item[0] = null;
            title.setText(content.getTitle());
            boolean picker = content.getType() != NewContent.ContentType.TEXT;
            if (!picker) inputField.setInputType(InputType.TYPE_CLASS_TEXT);
            inputField.setFocusable(!picker);
            inputField.setFocusableInTouchMode(!picker);
            inputField.setText(content.getValue());
            item[0] = content;
            actionView.setVisibility(picker ? View.VISIBLE : View.GONE);
            actionView.setTag(content.getType());
            if (picker) {
                inputField.setOnClickListener(new app.ui.handlers.NavigationClickListener(this, 2));
                itemView.setOnClickListener(new app.ui.handlers.WizardClickListener(this, 2));
                actionView.setOnClickListener(new MultiActionClickListener2(listener, 0));
            } else {
                inputField.setOnClickListener(null);
                itemView.setOnClickListener(null);
            }
        }
    }

    public static class ContentDescHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final EditText descriptionField;
        private final NewContent[] item = new NewContent[1];

        public ContentDescHolder(View itemView, NewEventFormListener listener)
        {
            super(itemView);
            title = itemView.findViewById(R.id.upload_row_title);
            descriptionField = itemView.findViewById(R.id.upload_row_input);
            descriptionField.addTextChangedListener(UploadTextWatcher.of(descriptionField, item, listener::onTextChange));
            itemView.setOnClickListener(new MultiActionClickListener(this, listener, 1));
        }

        public void bind(NewContent content)
        {
            item[0] = null;
            title.setText(content.getTitle());
            descriptionField.setText(content.getValue());
            item[0] = content;
        }
    }

    /** The date-range field: a tap hides the keyboard and opens the calendar. */
    public static class ContentCalendarHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final EditText dateField;
        private NewContent item;

        public ContentCalendarHolder(View itemView, NewEventFormListener listener)
        {
            super(itemView);
            title = itemView.findViewById(R.id.upload_row_title);
            dateField = itemView.findViewById(R.id.upload_row_input);
            dateField.setFocusable(false);
            SecondaryActionClickListener open = new SecondaryActionClickListener(this, listener, 0);
            dateField.setOnClickListener(open);
            itemView.setOnClickListener(open);
        }

        public void bind(NewContent content)
        {
            item = content;
            title.setText(content.getTitle());
            dateField.setText(content.getValue());
        }

        public void setFormEdit(String text)
        {
            dateField.setText(text);
            if (item != null) item.setValue(text);
        }

        public void resetInputError()
        {
            dateField.setError(null);
        }
    }

    /** A value with a switch that locks it (e.g. the price, locked when free). */
    public static class ContentSwitchHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final EditText valueField;
        public final Switch valueSwitch;
        public final NewEventFormListener listener;
        public final TextWatcher errorListener;
        private final NewContent[] item = new NewContent[1];

        public ContentSwitchHolder(View itemView, NewEventFormListener listener)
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

        public void bind(NewContent content)
        {
            item[0] = null;
            title.setText(content.getTitle());
            valueSwitch.setOnCheckedChangeListener(null);
            boolean locked = "true".equals(content.getValue());
            valueSwitch.setChecked(locked);
            valueField.setFocusable(!locked);
            valueField.setFocusableInTouchMode(!locked);
            valueField.setText(locked ? "" : content.getValue());
            valueField.setHint(locked ? content.getDescription() : "");
            item[0] = content;
            valueSwitch.setOnCheckedChangeListener(new ContentSwitchListener(this, content));
        }
    }

    public static class ContentLabelHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final TextView valueView;
        public final NewEventFormListener listener;
        private NewContent item;

        public ContentLabelHolder(View itemView, NewEventFormListener listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            valueView = itemView.findViewById(R.id.upload_row_value);
            itemView.setOnClickListener(new app.ui.handlers.SupportClickListener(this, 2));
        }

        public void bind(NewContent content)
        {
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
    public static class ContentMapHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final View positionFormLayout;
        public final View mapContainer;
        public final View selectPositionButton;
        public final View gpsButton;
        public final View removeButton;
        public final TextView addressView;
        public final EditText locationInput;
        public final NewEventFormListener formListener;
        public final MapView mapView;
        public final MarkerOptions markerOptions = new MarkerOptions();
        public NewContent positionValue;

        public ContentMapHolder(View itemView, NewEventFormListener listener)
        {
            super(itemView);
            formListener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            positionFormLayout = itemView.findViewById(R.id.upload_map_form);
            mapContainer = itemView.findViewById(R.id.upload_map_container);
            selectPositionButton = itemView.findViewById(R.id.upload_map_select);
            gpsButton = itemView.findViewById(R.id.upload_map_gps);
            removeButton = itemView.findViewById(R.id.upload_map_remove);
            addressView = itemView.findViewById(R.id.upload_map_address);
            locationInput = itemView.findViewById(R.id.upload_row_input);
            locationInput.setFocusable(false);
            mapView = itemView.findViewById(R.id.upload_map_view);
            mapView.onCreate(null);
            mapView.onResume();
            selectPositionButton.setTag(NewContent.ContentType.POSITION);
            locationInput.setOnClickListener(new DialogClickListener(this, 0));
            itemView.setOnClickListener(new app.ui.listeners.DispatchClickListener(this, 1));
            selectPositionButton.setOnClickListener(new MultiActionClickListener2(listener, 0));
            gpsButton.setOnClickListener(new ActionClickListener(listener, 1));
            removeButton.setOnClickListener(new app.ui.listeners.ContentClickListener(this, 1));
        }

        public void bind(NewContent content)
        {
            positionValue = content;
            title.setText(content.getTitle());
            LatLng latLng = content.getPosition();
            positionFormLayout.setVisibility(latLng == null ? View.VISIBLE : View.GONE);
            selectPositionButton.setVisibility(latLng == null ? View.VISIBLE : View.GONE);
            mapContainer.setVisibility(View.VISIBLE);
            setFormEdit(content.getDescription(), content.getValue(), latLng);
            if (latLng == null) {
                mapView.getMapAsync(GoogleMap::clear);
                mapView.getMapAsync(new MapReadyCallback(this));
            }
        }

        /** Shows address and value; with a position, the preview centres on it with the pin. */
        public void setFormEdit(String address, String value, LatLng latLng)
        {
            locationInput.setText(address);
            addressView.setText(address);
            if (positionValue != null) {
                positionValue.setDescription(address);
                positionValue.setValue(value);
            }
            if (latLng != null) {
                mapView.getMapAsync(GoogleMap::clear);
                mapView.getMapAsync(new MarkerMapReadyCallback(this, latLng));
                mapView.getMapAsync(map -> map.addMarker(markerOptions));
            }
        }
    }
}
