/*
 * Supplies UploadAdapter with the report form's row holders and send handler through its factory
 * methods form, desc, label, map and send. Each holder wires views inherited from its base row
 * class to click handlers. A handler is given either the holder or the form listener, plus a small
 * index.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import app.ui.listeners.ActionClickListener;
import app.ui.listeners.ContentActionClickListener;
import app.ui.listeners.ContentMapReadyCallback;
import app.ui.listeners.FragmentClickListener;
import app.ui.listeners.LatLngMapReadyCallback;
import app.ui.listeners.MultiActionClickListener;

import it.qualebex.qualebex.dataModels.NewContent;

import java.util.List;

/**
 * Rows of the new-content (report) form: text and picker fields, description, labels, the
 * position row with its map preview, and the send button.
 */
public class NewContentAdapter extends UploadAdapter<NewContentAdapter.NewContentFormListener>
{
    /**
     * Adds nothing to FormListener, but types this adapter's holders and handlers to the report
     * form.
     */
    public interface NewContentFormListener extends FormListener { }

    public NewContentAdapter(List<NewContent> items, NewContentFormListener listener)
    {
        super(items, listener);
    }

    /**
     * Each factory passes the adapter's listener on, so every row reports to the same form
     * listener.
     */
    @Override RecyclerView.ViewHolder form(View v) { return new ContentFormHolder(v, listener); }

    @Override RecyclerView.ViewHolder desc(View v) { return new ContentDescHolder(v, listener); }

    @Override RecyclerView.ViewHolder label(View v) { return new ContentLabelHolder(v, listener); }

    @Override RecyclerView.ViewHolder map(View v) { return new ContentMapHolder(v, listener); }

    /**
     * Unlike most row handlers, the send handler gets the listener rather than a holder.
     */
    @Override View.OnClickListener send() { return new app.ui.handlers.ContentClickListener(listener, 1); }

    public static class ContentFormHolder extends FormRow<NewContentFormListener>
    {
        /**
         * The form listener kept under its own name, which pick hands to the action view's
         * handler.
         */
        public final NewContentFormListener formListener;

        public ContentFormHolder(View itemView, NewContentFormListener listener)
        {
            super(itemView, listener);
            formListener = listener;
        }

        /**
         * Overrides the base row's hook and sets separate handlers on the input field, the whole
         * row and the action view. Because a clickable child takes its own taps, a tap on the
         * field or the action view does not reach the row's handler.
         */
        @Override
        void pick()
        {
            inputField.setOnClickListener(new FragmentClickListener(this, 0));
            itemView.setOnClickListener(new app.ui.handlers.WizardClickListener(this, 1));
            actionView.setOnClickListener(new ContentActionClickListener(formListener, 0));
        }
    }

    public static class ContentDescHolder extends DescRow
    {
        public ContentDescHolder(View itemView, NewContentFormListener listener)
        {
            super(itemView, listener);
            // Only the whole row is clickable here, and its handler gets both the holder and the
            // listener.
            itemView.setOnClickListener(new MultiActionClickListener(this, listener, 0));
        }
    }

    public static class ContentLabelHolder extends LabelRow<NewContentFormListener>
    {
        public ContentLabelHolder(View itemView, NewContentFormListener listener)
        {
            super(itemView, listener);
            itemView.setOnClickListener(new app.ui.handlers.NavigationClickListener(this, 1));
        }
    }

    public static class ContentMapHolder extends MapRow<NewContentFormListener>
    {
        public final EditText locationField;
        public final NewContentFormListener formListener;

        public ContentMapHolder(View itemView, NewContentFormListener listener)
        {
            super(itemView, listener);
            // locationInput comes from MapRow, and locationField exposes the same view under
            // another name.
            locationField = locationInput;
            formListener = listener;
            // The text field and the row take the holder, the position and GPS buttons take the
            // listener, and the remove button takes the holder.
            locationInput.setOnClickListener(new app.ui.listeners.DispatchClickListener(this, 0));
            itemView.setOnClickListener(new app.ui.listeners.ContentClickListener(this, 0));
            selectPositionButton.setOnClickListener(new ContentActionClickListener(listener, 0));
            gpsButton.setOnClickListener(new app.ui.handlers.SupportClickListener(listener, 1));
            removeButton.setOnClickListener(new ActionClickListener(this, 0));
        }

        /**
         * MapRow asks for these callbacks: blank gives a map without a position, and pin gives one
         * built with the given LatLng.
         */
        @Override OnMapReadyCallback blank() { return new ContentMapReadyCallback(this); }

        @Override OnMapReadyCallback pin(LatLng latLng) { return new LatLngMapReadyCallback(this, latLng); }
    }
}
