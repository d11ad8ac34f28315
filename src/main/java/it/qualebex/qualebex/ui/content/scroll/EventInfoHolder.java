/*
 * Binds an event's details in the content scroll. bind takes the street, or the location when the
 * street is empty, as the 'where' text, shows the map button when there is a place or coordinates,
 * and points both views at openMaps. when builds the date and hours text, and the website row
 * shows only when the event has a site. The EventLinkListener passed to the constructor is kept in
 * a field.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.ui.listeners.RowClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.EventInfo;

/** An event's where, when, website and map. */
public class EventInfoHolder extends ItemHolder
{
    public static final int TYPE = newType();

    public interface EventLinkListener
    {
        void openLink(String url);
    }

    public final EventLinkListener listener;
    public final TextView whereView;
    public final TextView whenView;
    public final TextView webSiteView;
    public final View mapView;

    public EventInfoHolder(ViewGroup parent, EventLinkListener listener)
    {
        super(parent, R.layout.item_content_event);
        this.listener = listener;
        whereView = itemView.findViewById(R.id.event_where);
        whenView = itemView.findViewById(R.id.event_when);
        webSiteView = itemView.findViewById(R.id.event_website);
        mapView = itemView.findViewById(R.id.event_map);
    }

    public void bind(EventInfoItem item)
    {
        EventInfo event = item.eventInfo;
        // The street wins over the location. When both are empty, the where row is hidden.
        String where = !event.getStreet().isEmpty() ? event.getStreet() : event.getLocation();
        whereView.setText(where);
        whereView.setVisibility(where.isEmpty() ? View.GONE : View.VISIBLE);
        // The map stays visible with coordinates alone, because openMaps can route to lat and lng
        // without any street text.
        mapView.setVisibility(where.isEmpty() && !event.hasPosition() ? View.GONE : View.VISIBLE);
        View.OnClickListener directions = v -> openMaps(v, event);
        whereView.setOnClickListener(directions);
        mapView.setOnClickListener(directions);
        whenView.setText(when(event));
        webSiteView.setText(event.getWebSite());
        webSiteView.setVisibility(event.getWebSite().isEmpty() ? View.GONE : View.VISIBLE);
        webSiteView.setOnClickListener(new RowClickListener(this, event, 2));
    }

    /** "dal d1 al d2" in dd/MM/yyyy, a single date, then the hours. */
    public String when(EventInfo event)
    {
        StringBuilder when = new StringBuilder();
        // A new formatter is made on each call. Parsing and formatting with the same pattern
        // rewrites each stored date with two-digit day and month.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
        try {
            if (!event.getDateFrom().isEmpty() && !event.getDateTo().isEmpty()) {
                // Both dates are parsed before anything is appended, so a ParseException leaves
                // the builder empty for the catch below.
                when.append(itemView.getContext().getString(R.string.content_event_from_to,
                        format.format(format.parse(event.getDateFrom())), format.format(format.parse(event.getDateTo()))));
            } else if (!event.getDateFrom().isEmpty()) {
                when.append(format.format(format.parse(event.getDateFrom())));
            } else if (!event.getDateTo().isEmpty()) {
                when.append(format.format(format.parse(event.getDateTo())));
            }
        } catch (java.text.ParseException e) {
            // When a date cannot be parsed, the unformatted from-date string is used instead.
            when.append(event.getDateFrom());
        }
        // The hours get their own line only when date text comes before them. With no dates the
        // result is just the hours, and with neither it is empty.
        if (!event.getHours().isEmpty()) when.append(when.length() > 0 ? "\n" : "").append(event.getHours());
        return when.toString();
    }

    /**
     * Starts a view intent on a maps directions URL. The destination is lat and lng joined by a
     * comma when the event has a position, otherwise the street or location, URL-encoded so that
     * spaces and punctuation survive the query.
     */
    public static void openMaps(View v, EventInfo event)
    {
        String to = event.hasPosition() ? event.getLat() + "," + event.getLng()
                : Uri.encode(!event.getStreet().isEmpty() ? event.getStreet() : event.getLocation());
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + to)));
    }

    public static class EventInfoItem extends ScrollPresenter.ScrollItem
    {
        public final EventInfo eventInfo;

        public EventInfoItem(EventInfo eventInfo)
        {
            this.eventInfo = eventInfo;
        }
    }
}
