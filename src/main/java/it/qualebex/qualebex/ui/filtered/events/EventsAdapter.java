/*
 * Row adapter for events built on LikeItemsAdapter, whose contents list supplies the items. Each
 * EventHolder keeps a reference to the adapter and gets its click handler once, in its
 * constructor. onBindViewHolder only refreshes the title, place and image.
 */
package it.qualebex.qualebex.ui.filtered.events;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.ChannelClickListener;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.likedislike.LikeItemsAdapter;
import it.qualebex.qualebex.utils.ImageLoader;

/******************************************************************************************
 * Event rows: image, title, place and dates; a tap opens the event.
 ******************************************************************************************/
public class EventsAdapter extends LikeItemsAdapter<EventsAdapter.EventHolder> {

    public static class EventHolder extends RecyclerView.ViewHolder {

        public final EventsAdapter adapter;
        public final ImageView imageView;
        public final TextView titleView;
        public final TextView placeView;

        public EventHolder(EventsAdapter adapter, ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false));
            this.adapter = adapter;
            imageView = itemView.findViewById(R.id.event_image);
            titleView = itemView.findViewById(R.id.event_title);
            placeView = itemView.findViewById(R.id.event_place);
            // The handler receives the holder, not a content item, so it is attached once and
            // still applies after the holder is rebound to another event.
            itemView.setOnClickListener(new ChannelClickListener(this, 2));
        }
    }

    public EventsAdapter(CoreActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventHolder(this, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        ContentDetails content = contents.get(position);
        holder.titleView.setText(content.getTitle());
        // Without event info the place line falls back to the description, e.g. content with no
        // event info shows its description here.
        holder.placeView.setText(content.getEventInfo() != null ? content.getEventInfo().getLocation() : content.getDescription());
        // The old drawable is cleared first, so a recycled row does not show the previous event's
        // picture when it has no image or while its image loads.
        holder.imageView.setImageDrawable(null);
        if (content.getImage() != null) ImageLoader.load(content.getImage().getLandscape(ContentImage.Quality.MID), holder.imageView);
    }

    @Override
    public int getItemCount() {
        // Counts exactly the items in contents, with no extra position added.
        return contents.size();
    }
}
