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

import app.ui.listeners.ActionClickListener4;
import app.ui.listeners.DefaultLocationMapCallback;
import app.ui.listeners.DialogClickListener2;
import app.ui.listeners.FollowClickListener;
import app.ui.listeners.MapReadyCallback2;
import app.ui.listeners.MultiClickListener;
import app.ui.listeners.NavigationClickListener2;
import app.ui.listeners.OptionClickListener;
import app.ui.listeners.OptionClickListener2;
import app.ui.listeners.ProfileClickListener;
import app.ui.listeners.ProfileClickListener2;
import app.ui.listeners.ShortcutClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.NewContent;

import java.util.List;

/**
 * Rows of the new-discussion form: text fields and the discussion picker, description, labels,
 * the address row with its map preview, and send.
 */
public class NewDiscussionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public interface NewDiscussionFormListener
    {
        void onItemSelected(NewContent.ContentType type);

        void onShowKeyboard();

        void onTextChange(EditText input, String contentId);

        void sendData();
    }

    private static final int FORM = 0, DESC = 1, LABEL = 2, MAP = 3, SEND = 4;

    private final List<NewContent> items;
    private final NewDiscussionFormListener listener;
    private boolean confirmEnabled;

    public NewDiscussionAdapter(List<NewContent> items, NewDiscussionFormListener listener)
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
        else {
            Button send = (Button) holder.itemView;
            send.setEnabled(confirmEnabled);
            send.setOnClickListener(new app.ui.listeners.NavigationClickListener(listener, 0));
        }
    }

    /** A typed field, or (for any other type) a picker field that reports its type when tapped. */
    public static class ContentFormHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final EditText formInput;
        public final View formButton;
        public final NewDiscussionFormListener listener;
        private final NewContent[] item = new NewContent[1];

        public ContentFormHolder(View itemView, NewDiscussionFormListener listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            formInput = itemView.findViewById(R.id.upload_row_input);
            formButton = itemView.findViewById(R.id.upload_row_action);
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
            formButton.setVisibility(picker ? View.VISIBLE : View.GONE);
            formButton.setTag(content.getType());
            if (picker) {
                formInput.setOnClickListener(new NavigationClickListener2(this, 0));
                itemView.setOnClickListener(new ActionClickListener4(this, 0));
                formButton.setOnClickListener(new OptionClickListener(listener, 0));
            } else {
                formInput.setOnClickListener(null);
                itemView.setOnClickListener(null);
            }
        }
    }

    public static class ContentDescHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final EditText descInput;
        private final NewContent[] item = new NewContent[1];

        public ContentDescHolder(View itemView, NewDiscussionFormListener listener)
        {
            super(itemView);
            title = itemView.findViewById(R.id.upload_row_title);
            descInput = itemView.findViewById(R.id.upload_row_input);
            descInput.addTextChangedListener(UploadTextWatcher.of(descInput, item, listener::onTextChange));
            itemView.setOnClickListener(new ProfileClickListener(this, listener, 0));
        }

        public void bind(NewContent content)
        {
            item[0] = null;
            title.setText(content.getTitle());
            descInput.setText(content.getValue());
            item[0] = content;
        }
    }

    public static class ContentLabelHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final TextView valueView;
        public final NewDiscussionFormListener listener;
        private NewContent item;

        public ContentLabelHolder(View itemView, NewDiscussionFormListener listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            valueView = itemView.findViewById(R.id.upload_row_value);
            itemView.setOnClickListener(new ShortcutClickListener(this, 0));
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

    /** The address row: address field and buttons while empty, map preview of the position. */
    public static class ContentMapHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final View emptyContainer;
        public final View filledContainer;
        public final View mapButton;
        public final View gpsButton;
        public final View removeButton;
        public final TextView addressView;
        public final EditText addressInput;
        public final NewDiscussionFormListener listener;
        public final MapView mapView;
        public final MarkerOptions markerOptions = new MarkerOptions();
        public NewContent addressValue;

        public ContentMapHolder(View itemView, NewDiscussionFormListener listener)
        {
            super(itemView);
            this.listener = listener;
            title = itemView.findViewById(R.id.upload_row_title);
            emptyContainer = itemView.findViewById(R.id.upload_map_form);
            filledContainer = itemView.findViewById(R.id.upload_map_container);
            mapButton = itemView.findViewById(R.id.upload_map_select);
            gpsButton = itemView.findViewById(R.id.upload_map_gps);
            removeButton = itemView.findViewById(R.id.upload_map_remove);
            addressView = itemView.findViewById(R.id.upload_map_address);
            addressInput = itemView.findViewById(R.id.upload_row_input);
            addressInput.setFocusable(false);
            mapView = itemView.findViewById(R.id.upload_map_view);
            mapView.onCreate(null);
            mapView.onResume();
            mapButton.setTag(NewContent.ContentType.POSITION);
            addressInput.setOnClickListener(new FollowClickListener(this, 0));
            itemView.setOnClickListener(new DialogClickListener2(this, 0));
            mapButton.setOnClickListener(new OptionClickListener2(listener, 0));
            gpsButton.setOnClickListener(new MultiClickListener(listener, 0));
            removeButton.setOnClickListener(new ProfileClickListener2(this, 0));
        }

        public void bind(NewContent content)
        {
            addressValue = content;
            title.setText(content.getTitle());
            LatLng latLng = content.getPosition();
            emptyContainer.setVisibility(latLng == null ? View.VISIBLE : View.GONE);
            mapButton.setVisibility(latLng == null ? View.VISIBLE : View.GONE);
            filledContainer.setVisibility(View.VISIBLE);
            setFormEdit(content.getDescription(), content.getValue(), latLng);
            if (latLng == null) {
                mapView.getMapAsync(GoogleMap::clear);
                mapView.getMapAsync(new DefaultLocationMapCallback(this));
            }
        }

        /** Shows address and value; with a position, the preview centres on it with the pin. */
        public void setFormEdit(String address, String value, LatLng latLng)
        {
            addressInput.setText(address);
            addressView.setText(address);
            if (addressValue != null) {
                addressValue.setDescription(address);
                addressValue.setValue(value);
            }
            if (latLng != null) {
                mapView.getMapAsync(GoogleMap::clear);
                mapView.getMapAsync(new MapReadyCallback2(this, latLng, 0));
                mapView.getMapAsync(map -> map.addMarker(markerOptions));
            }
        }
    }
}
