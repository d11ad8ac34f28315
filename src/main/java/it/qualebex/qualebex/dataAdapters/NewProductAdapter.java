package it.qualebex.qualebex.dataAdapters;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import app.ui.listeners.ActionClickListener2;
import app.ui.listeners.ActionClickListener3;
import app.ui.listeners.ActionClickListener4;
import app.ui.listeners.CheckChangeListener;
import app.ui.listeners.MapPositionReadyListener;
import app.ui.listeners.MultiClickListener;
import app.ui.listeners.NavigationClickListener2;
import app.ui.listeners.OptionClickListener;
import app.ui.listeners.ProductMapReadyListener;
import app.ui.listeners.ProfileClickListener2;
import app.ui.listeners.RowClickListener;
import app.ui.listeners.ShortcutClickListener;
import app.ui.listeners.ToolbarActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.NewContent;

import java.util.List;

/**
 * Rows of the new-product (ad) form: text and picker fields, description, a value with its
 * switch, labels, the location row with its map preview, and send.
 */
public class NewProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public interface NewProductFormListener
    {
        void onItemSelected(NewContent.ContentType type);

        void onShowKeyboard();

        void onHideKeyboard();

        void onTextChange(EditText input, String contentId);

        void sendData();
    }

    private static final int FORM = 0, DESC = 1, LABEL = 2, MAP = 3, SEND = 4, SWITCH = 6;

    private final List<NewContent> items;
    private final NewProductFormListener listener;
    private boolean confirmEnabled;

    public NewProductAdapter(List<NewContent> items, NewProductFormListener listener)
    {
        this.items = items;
        this.listener = listener;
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
        if (holder instanceof ContentFormHolder) ((ContentFormHolder) holder).bind(item);
        else if (holder instanceof ContentDescHolder) ((ContentDescHolder) holder).bind(item);
        else if (holder instanceof ContentLabelHolder) ((ContentLabelHolder) holder).bind(item);
        else if (holder instanceof ContentMapHolder) ((ContentMapHolder) holder).bind(item);
        else if (holder instanceof ContentSwitchHolder) ((ContentSwitchHolder) holder).bind(item);
        else {
            Button send = (Button) holder.itemView;
            send.setEnabled(confirmEnabled);
            send.setOnClickListener(new app.ui.handlers.DispatchClickListener(listener, 1));
        }
    }

    /** A typed field, or (for any other type) a picker field that reports its type when tapped. */
    public static class ContentFormHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final EditText formInput;
        public final View actionView;
        public final NewProductFormListener listener;
        private final NewContent[] item = new NewContent[1];

        public ContentFormHolder(View itemView, NewProductFormListener listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            formInput = itemView.findViewById(R.id.upload_row_input);
            actionView = itemView.findViewById(R.id.upload_row_action);
            formInput.addTextChangedListener(UploadTextWatcher.of(formInput, item, listener::onTextChange));
        }

        public void bind(NewContent content)
        {
            item[0] = null;
            title.setText(content.getTitle());
            boolean picker = content.getType() != NewContent.ContentType.TEXT;
            if (!picker) formInput.setInputType(InputType.TYPE_CLASS_TEXT);
            formInput.setFocusable(!picker);
            formInput.setFocusableInTouchMode(!picker);
            formInput.setText(content.getValue());
            item[0] = content;
            actionView.setVisibility(picker ? View.VISIBLE : View.GONE);
            actionView.setTag(content.getType());
            if (picker) {
                formInput.setOnClickListener(new ActionClickListener4(this, 1));
                itemView.setOnClickListener(new OptionClickListener(this, 1));
                actionView.setOnClickListener(new ActionClickListener2(listener, 0));
            } else {
                formInput.setOnClickListener(null);
                itemView.setOnClickListener(null);
            }
        }
    }

    public static class ContentDescHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final EditText descriptionField;
        private final NewContent[] item = new NewContent[1];

        public ContentDescHolder(View itemView, NewProductFormListener listener)
        {
            super(itemView);
            title = itemView.findViewById(R.id.upload_row_title);
            descriptionField = itemView.findViewById(R.id.upload_row_input);
            descriptionField.addTextChangedListener(UploadTextWatcher.of(descriptionField, item, listener::onTextChange));
            itemView.setOnClickListener(new RowClickListener(this, listener, 0));
        }

        public void bind(NewContent content)
        {
            item[0] = null;
            title.setText(content.getTitle());
            descriptionField.setText(content.getValue());
            item[0] = content;
        }
    }

    /** A value with a switch that locks it (e.g. the price, locked when free). */
    public static class ContentSwitchHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final EditText valueInput;
        public final Switch valueSwitch;
        public final NewProductFormListener listener;
        public final TextWatcher errorListener;
        private final NewContent[] item = new NewContent[1];

        public ContentSwitchHolder(View itemView, NewProductFormListener listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            valueInput = itemView.findViewById(R.id.upload_row_input);
            valueSwitch = itemView.findViewById(R.id.upload_row_switch);
            valueInput.addTextChangedListener(UploadTextWatcher.of(valueInput, item, listener::onTextChange));
            errorListener = new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable s) { valueInput.setError(null); }
            };
        }

        public void bind(NewContent content)
        {
            item[0] = null;
            title.setText(content.getTitle());
            valueSwitch.setOnCheckedChangeListener(null);
            boolean locked = "true".equals(content.getValue());
            valueSwitch.setChecked(locked);
            valueInput.setFocusable(!locked);
            valueInput.setFocusableInTouchMode(!locked);
            valueInput.setText(locked ? "" : content.getValue());
            valueInput.setHint(locked ? content.getDescription() : "");
            item[0] = content;
            valueSwitch.setOnCheckedChangeListener(new CheckChangeListener(this, content, 0));
        }
    }

    public static class ContentLabelHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final TextView valueView;
        public final NewProductFormListener listener;
        private NewContent item;

        public ContentLabelHolder(View itemView, NewProductFormListener listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            valueView = itemView.findViewById(R.id.upload_row_value);
            itemView.setOnClickListener(new NavigationClickListener2(this, 1));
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

    /** The location row: address field and buttons while empty, map preview of the position. */
    public static class ContentMapHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final View emptyLocationLayout;
        public final View locationMapLayout;
        public final View locationFormLayout;
        public final View mapButton;
        public final View gpsButton;
        public final View removeButton;
        public final TextView addressView;
        public final EditText locationField;
        public final NewProductFormListener listener;
        public final MapView mapView;
        public final MarkerOptions markerOptions = new MarkerOptions();
        public NewContent locationValue;

        public ContentMapHolder(View itemView, NewProductFormListener listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            emptyLocationLayout = itemView.findViewById(R.id.upload_map_form);
            locationMapLayout = itemView.findViewById(R.id.upload_map_container);
            locationFormLayout = mapButton = itemView.findViewById(R.id.upload_map_select);
            gpsButton = itemView.findViewById(R.id.upload_map_gps);
            removeButton = itemView.findViewById(R.id.upload_map_remove);
            addressView = itemView.findViewById(R.id.upload_map_address);
            locationField = itemView.findViewById(R.id.upload_row_input);
            locationField.setFocusable(false);
            mapView = itemView.findViewById(R.id.upload_map_view);
            mapView.onCreate(null);
            mapView.onResume();
            mapButton.setTag(NewContent.ContentType.POSITION);
            locationField.setOnClickListener(new ToolbarActionClickListener(this, 0));
            itemView.setOnClickListener(new ProfileClickListener2(this, 1));
            mapButton.setOnClickListener(new ActionClickListener3(listener, 0));
            gpsButton.setOnClickListener(new ShortcutClickListener(listener, 1));
            removeButton.setOnClickListener(new MultiClickListener(this, 1));
        }

        public void bind(NewContent content)
        {
            locationValue = content;
            title.setText(content.getTitle());
            LatLng latLng = content.getPosition();
            emptyLocationLayout.setVisibility(latLng == null ? View.VISIBLE : View.GONE);
            locationFormLayout.setVisibility(latLng == null ? View.VISIBLE : View.GONE);
            locationMapLayout.setVisibility(View.VISIBLE);
            setFormEdit(content.getDescription(), content.getValue(), latLng);
            if (latLng == null) {
                mapView.getMapAsync(GoogleMap::clear);
                mapView.getMapAsync(new ProductMapReadyListener(this));
            }
        }

        /** Shows address and value; with a position, the preview centres on it with the pin. */
        public void setFormEdit(String address, String value, LatLng latLng)
        {
            locationField.setText(address);
            addressView.setText(address);
            if (locationValue != null) {
                locationValue.setDescription(address);
                locationValue.setValue(value);
            }
            if (latLng != null) {
                mapView.getMapAsync(GoogleMap::clear);
                mapView.getMapAsync(new MapPositionReadyListener(this, latLng));
                mapView.getMapAsync(map -> map.addMarker(markerOptions));
            }
        }
    }
}
