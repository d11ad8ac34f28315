package it.qualebex.qualebex.dataAdapters;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.ui.listeners.ActionClickListener;
import app.ui.listeners.ContentActionClickListener;
import app.ui.listeners.ContentMapReadyCallback;
import app.ui.listeners.FragmentClickListener;
import app.ui.listeners.LatLngMapReadyCallback;
import app.ui.listeners.MultiActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.NewContent;

import java.util.List;

/**
 * Rows of the new-content (report) form: text and picker fields, description, labels, the
 * position row with its map preview, and the send button.
 */
public class NewContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public interface NewContentFormListener
    {
        void onItemSelected(NewContent.ContentType type);

        void onShowKeyboard();

        void onTextChange(EditText input, String contentId);

        void sendData();
    }

    private static final int FORM = 0, DESC = 1, LABEL = 2, MAP = 3, SEND = 4;

    private final List<NewContent> items;
    private final NewContentFormListener listener;
    private boolean confirmEnabled;

    public NewContentAdapter(List<NewContent> items, NewContentFormListener listener)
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
            case SEND: return new SendHolder(inflater.inflate(R.layout.row_upload_send, parent, false));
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
        else {
            Button send = (Button) holder.itemView;
            send.setEnabled(confirmEnabled);
            send.setOnClickListener(new app.ui.handlers.ContentClickListener(listener, 1));
        }
    }

    /** Calls onTextChange for the row's field as the user types. */

    static class SendHolder extends RecyclerView.ViewHolder
    {
        SendHolder(View itemView) { super(itemView); }
    }

    /** A typed field, or (for any other type) a picker field that reports its type when tapped. */
    public static class ContentFormHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final EditText inputField;
        public final View actionView;
        public final NewContentFormListener formListener;
        private final NewContent[] item = new NewContent[1];

        public ContentFormHolder(View itemView, NewContentFormListener listener)
        {
            super(itemView);
            formListener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            inputField = itemView.findViewById(R.id.upload_row_input);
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
                inputField.setOnClickListener(new FragmentClickListener(this, 0));
                itemView.setOnClickListener(new app.ui.handlers.WizardClickListener(this, 1));
                actionView.setOnClickListener(new ContentActionClickListener(formListener, 0));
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

        public ContentDescHolder(View itemView, NewContentFormListener listener)
        {
            super(itemView);
            title = itemView.findViewById(R.id.upload_row_title);
            descriptionField = itemView.findViewById(R.id.upload_row_input);
            descriptionField.addTextChangedListener(UploadTextWatcher.of(descriptionField, item, listener::onTextChange));
            itemView.setOnClickListener(new MultiActionClickListener(this, listener, 0));
        }

        public void bind(NewContent content)
        {
            item[0] = null;
            title.setText(content.getTitle());
            descriptionField.setText(content.getValue());
            item[0] = content;
        }
    }

    /** A label whose tap opens its picker (the zone dialog for POP_UP). */
    public static class ContentLabelHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final TextView valueView;
        public final NewContentFormListener listener;
        private NewContent item;

        public ContentLabelHolder(View itemView, NewContentFormListener listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            valueView = itemView.findViewById(R.id.upload_row_value);
            itemView.setOnClickListener(new app.ui.handlers.NavigationClickListener(this, 1));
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
        public final EditText locationField;
        public final NewContentFormListener formListener;
        public final NewContentFormListener listener;
        public final MapView mapView;
        public final MarkerOptions markerOptions = new MarkerOptions();
        public NewContent positionValue;

        public ContentMapHolder(View itemView, NewContentFormListener listener)
        {
            super(itemView);
            this.listener = formListener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            positionFormLayout = itemView.findViewById(R.id.upload_map_form);
            mapContainer = itemView.findViewById(R.id.upload_map_container);
            selectPositionButton = itemView.findViewById(R.id.upload_map_select);
            gpsButton = itemView.findViewById(R.id.upload_map_gps);
            removeButton = itemView.findViewById(R.id.upload_map_remove);
            addressView = itemView.findViewById(R.id.upload_map_address);
            locationInput = locationField = itemView.findViewById(R.id.upload_row_input);
            locationInput.setFocusable(false);
            mapView = itemView.findViewById(R.id.upload_map_view);
            mapView.onCreate(null);
            mapView.onResume();
            selectPositionButton.setTag(NewContent.ContentType.POSITION);
            locationInput.setOnClickListener(new app.ui.listeners.DispatchClickListener(this, 0));
            itemView.setOnClickListener(new app.ui.listeners.ContentClickListener(this, 0));
            selectPositionButton.setOnClickListener(new ContentActionClickListener(listener, 0));
            gpsButton.setOnClickListener(new app.ui.handlers.SupportClickListener(listener, 1));
            removeButton.setOnClickListener(new ActionClickListener(this, 0));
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
                mapView.getMapAsync(new ContentMapReadyCallback(this));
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
                mapView.getMapAsync(new LatLngMapReadyCallback(this, latLng));
                mapView.getMapAsync(map -> map.addMarker(markerOptions));
            }
        }
    }
}
