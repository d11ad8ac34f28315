/*
 * Builds the new-product form on UploadAdapter. Its kind() gives SWITCH its own switch row but
 * turns CALENDAR into an ordinary form row. Everything else follows the base class, which picks
 * the row type per item, inflates the layout and binds. This class supplies the holders, which
 * reuse the base views and attach their own click listeners, and the send listener. The location
 * holder remembers its bound item and supplies the two map callbacks for the empty and pinned
 * previews.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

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

import it.qualebex.qualebex.dataModels.NewContent;

import java.util.List;

/**
 * Rows of the new-product (ad) form: text and picker fields, description, a value with its
 * switch, labels, the location row with its map preview, and send.
 */
public class NewProductAdapter extends UploadAdapter<NewProductAdapter.NewProductFormListener>
{
    public interface NewProductFormListener extends FormListener
    {
        void onHideKeyboard();
    }

    public NewProductAdapter(List<NewContent> items, NewProductFormListener listener)
    {
        super(items, listener);
    }

    /**
     * kind(SWITCH) returns 6 and kind(CALENDAR) returns 0, so calendar items appear as form rows;
     * since their type is not TEXT, they are picker rows.
     */
    @Override int kind(int type) { return type == SWITCH ? type : FORM; }

    @Override RecyclerView.ViewHolder form(View v) { return new ContentFormHolder(v, listener); }

    @Override RecyclerView.ViewHolder desc(View v) { return new ContentDescHolder(v, listener); }

    @Override RecyclerView.ViewHolder label(View v) { return new ContentLabelHolder(v, listener); }

    @Override RecyclerView.ViewHolder map(View v) { return new ContentMapHolder(v, listener); }

    @Override RecyclerView.ViewHolder toggle(View v) { return new ContentSwitchHolder(v, listener); }

    /**
     * A new one is created on every bind of the send row.
     */
    @Override View.OnClickListener send() { return new app.ui.handlers.DispatchClickListener(listener, 1); }

    public static class ContentFormHolder extends FormRow<NewProductFormListener>
    {
        public final EditText formInput;

        public ContentFormHolder(View itemView, NewProductFormListener listener)
        {
            super(itemView, listener);
            formInput = inputField;
        }

        /**
         * Runs on each bind of a non-TEXT item and replaces the input, row and action listeners
         * each time.
         */
        @Override
        void pick()
        {
            formInput.setOnClickListener(new ActionClickListener4(this, 1));
            itemView.setOnClickListener(new OptionClickListener(this, 1));
            actionView.setOnClickListener(new ActionClickListener2(listener, 0));
        }
    }

    public static class ContentDescHolder extends DescRow
    {
        public ContentDescHolder(View itemView, NewProductFormListener listener)
        {
            super(itemView, listener);
            itemView.setOnClickListener(new RowClickListener(this, listener, 0));
        }
    }

    public static class ContentSwitchHolder extends SwitchRow<NewProductFormListener>
    {
        public final EditText valueInput;

        public ContentSwitchHolder(View itemView, NewProductFormListener listener)
        {
            super(itemView, listener);
            // The same view as the inherited valueField.
            valueInput = valueField;
        }

        /**
         * Built on each bind with that item; SwitchRow.bind removes the previous listener first.
         */
        @Override CompoundButton.OnCheckedChangeListener checked(NewContent content) { return new CheckChangeListener(this, content, 0); }
    }

    public static class ContentLabelHolder extends LabelRow<NewProductFormListener>
    {
        public ContentLabelHolder(View itemView, NewProductFormListener listener)
        {
            super(itemView, listener);
            itemView.setOnClickListener(new NavigationClickListener2(this, 1));
        }
    }

    /** The location row: address field and buttons while empty, map preview of the position. */
    public static class ContentMapHolder extends MapRow<NewProductFormListener>
    {
        public final View emptyLocationLayout;
        public final View locationMapLayout;
        public final View locationFormLayout;
        public final View mapButton;
        public final EditText locationField;
        public NewContent locationValue;

        public ContentMapHolder(View itemView, NewProductFormListener listener)
        {
            super(itemView, listener);
            // These fields rename the base row's views; locationFormLayout and mapButton are both
            // the select-position button.
            emptyLocationLayout = positionFormLayout;
            locationMapLayout = mapContainer;
            locationFormLayout = mapButton = selectPositionButton;
            locationField = locationInput;
            locationField.setOnClickListener(new ToolbarActionClickListener(this, 0));
            itemView.setOnClickListener(new ProfileClickListener2(this, 1));
            mapButton.setOnClickListener(new ActionClickListener3(listener, 0));
            gpsButton.setOnClickListener(new ShortcutClickListener(listener, 1));
            removeButton.setOnClickListener(new MultiClickListener(this, 1));
        }

        @Override
        public void bind(NewContent content)
        {
            // Kept alongside the base positionValue and set before the base bind runs.
            locationValue = content;
            super.bind(content);
        }

        /**
         * Used by MapRow.bind when the item has no position.
         */
        @Override OnMapReadyCallback blank() { return new ProductMapReadyListener(this); }

        /**
         * Used by MapRow.setFormEdit when a position is present, after the clear request and
         * before the marker is added.
         */
        @Override OnMapReadyCallback pin(LatLng latLng) { return new MapPositionReadyListener(this, latLng); }
    }
}
