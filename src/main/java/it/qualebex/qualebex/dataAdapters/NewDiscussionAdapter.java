/*
 * Builds the new-discussion upload form on UploadAdapter. The base class picks a row type for each
 * NewContent item and inflates its layout; this class only supplies the holder for each type and
 * the send button's click listener. It keeps the default kind(), so CALENDAR and SWITCH items fall
 * back to plain form rows here. Each holder reuses the views found by its base row and wires its
 * own click listeners, passing either the holder itself or the form listener. The map holder also
 * supplies the map callbacks for the empty and pinned states.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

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

import it.qualebex.qualebex.dataModels.NewContent;

import java.util.List;

/**
 * Rows of the new-discussion form: text fields and the discussion picker, description, labels,
 * the address row with its map preview, and send.
 */
public class NewDiscussionAdapter extends UploadAdapter<NewDiscussionAdapter.NewDiscussionFormListener>
{
    /**
     * Adds nothing to FormListener; the host only implements the shared callbacks.
     */
    public interface NewDiscussionFormListener extends FormListener { }

    public NewDiscussionAdapter(List<NewContent> items, NewDiscussionFormListener listener)
    {
        super(items, listener);
    }

    @Override RecyclerView.ViewHolder form(View v) { return new ContentFormHolder(v, listener); }

    @Override RecyclerView.ViewHolder desc(View v) { return new ContentDescHolder(v, listener); }

    @Override RecyclerView.ViewHolder label(View v) { return new ContentLabelHolder(v, listener); }

    @Override RecyclerView.ViewHolder map(View v) { return new ContentMapHolder(v, listener); }

    /**
     * The base class calls this on every bind of the send row, so each bind attaches a new
     * listener.
     */
    @Override View.OnClickListener send() { return new app.ui.listeners.NavigationClickListener(listener, 0); }

    public static class ContentFormHolder extends FormRow<NewDiscussionFormListener>
    {
        public final EditText formInput;
        public final View formButton;

        public ContentFormHolder(View itemView, NewDiscussionFormListener listener)
        {
            super(itemView, listener);
            formInput = inputField;
            formButton = actionView;
        }

        /**
         * FormRow.bind calls this only for items that are not TEXT, so these listeners exist only
         * on picker rows; binding a TEXT row clears the input and row listeners again.
         */
        @Override
        void pick()
        {
            formInput.setOnClickListener(new NavigationClickListener2(this, 0));
            itemView.setOnClickListener(new ActionClickListener4(this, 0));
            // By the time this runs, FormRow.bind has already tagged the action view with the
            // item's content type.
            formButton.setOnClickListener(new OptionClickListener(listener, 0));
        }
    }

    public static class ContentDescHolder extends DescRow
    {
        public final EditText descInput;

        public ContentDescHolder(View itemView, NewDiscussionFormListener listener)
        {
            super(itemView, listener);
            descInput = descriptionField;
            itemView.setOnClickListener(new ProfileClickListener(this, listener, 0));
        }
    }

    public static class ContentLabelHolder extends LabelRow<NewDiscussionFormListener>
    {
        public ContentLabelHolder(View itemView, NewDiscussionFormListener listener)
        {
            super(itemView, listener);
            itemView.setOnClickListener(new ShortcutClickListener(this, 0));
        }
    }

    /** The address row: address field and buttons while empty, map preview of the position. */
    public static class ContentMapHolder extends MapRow<NewDiscussionFormListener>
    {
        public final View emptyContainer;
        public final View filledContainer;
        public final View mapButton;
        public final EditText addressInput;
        /**
         * Refers to the same item as MapRow.positionValue; it is set before super.bind, so it is
         * already current while the base class binds.
         */
        public NewContent addressValue;

        public ContentMapHolder(View itemView, NewDiscussionFormListener listener)
        {
            super(itemView, listener);
            // These fields give the base row's views the names used by this form; they refer to
            // the same view objects.
            emptyContainer = positionFormLayout;
            filledContainer = mapContainer;
            mapButton = selectPositionButton;
            addressInput = locationInput;
            addressInput.setOnClickListener(new FollowClickListener(this, 0));
            itemView.setOnClickListener(new DialogClickListener2(this, 0));
            mapButton.setOnClickListener(new OptionClickListener2(listener, 0));
            gpsButton.setOnClickListener(new MultiClickListener(listener, 0));
            removeButton.setOnClickListener(new ProfileClickListener2(this, 0));
        }

        @Override
        public void bind(NewContent content)
        {
            addressValue = content;
            super.bind(content);
        }

        /**
         * MapRow.bind uses this only when the item has no position, right after a request to clear
         * the map.
         */
        @Override OnMapReadyCallback blank() { return new DefaultLocationMapCallback(this); }

        /**
         * MapRow.setFormEdit uses this when a position is present, between clearing the map and
         * adding the marker.
         */
        @Override OnMapReadyCallback pin(LatLng latLng) { return new MapReadyCallback2(this, latLng, 0); }
    }
}
