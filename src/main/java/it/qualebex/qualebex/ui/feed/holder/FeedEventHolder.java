/*
 * Shows the practical details of an event in a scrolling content list: where, when, a website link
 * and an optional map preview. bind fills each section from a FeedEventItem and hides a section
 * with its divider when its data is empty or its dates fail to parse. The item bound last is kept
 * in currentItem, which the asynchronous map callback and the map button read, so both follow the
 * latest binding. openMaps turns a position, street or location into a directions intent, and
 * FeedEventItem carries the event and position as a Parcelable.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.LinkRedirectCtrl;
import it.qualebex.qualebex.core.models.content.EventInfo;
import it.qualebex.qualebex.ui.content.scroll.ItemHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.utils.span.CustomTypefaceSpan;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedEventHolder extends ItemHolder implements OnMapReadyCallback {

   /**
    * View type for this holder, taken once from newType() when the class loads.
    */
   public static final int FEED_EVENT_TYPE = newType();

   public final View whereContainer;
   public final QualeBexTextView whereText;
   public final View whenContainer;
   public final QualeBexTextView whenText;
   public final View labelContainer;
   public final QualeBexTextView labelText;
   public final View mapButton;
   public final MapView mapView;

   public final View whereDivider;
   public final View whenDivider;
   public final View labelDivider;

   /**
    * Day/month/year pattern fixed to the Italian locale, used both to parse the event's date
    * strings and to print them again.
    */
   public final SimpleDateFormat dateFormat;
   public final Typeface typeface;
   public final LinkRedirectCtrl linkRedirectCtrl;

   //  Current binding item.
   public FeedEventItem currentItem;

   public FeedEventHolder(ViewGroup parent, LinkRedirectCtrl linkRedirectCtrl) {
      super(parent, R.layout.item_feed_content_event);

      this.linkRedirectCtrl = linkRedirectCtrl;

      whereContainer = itemView.findViewById(R.id.feed_content_event_where_container);
      whereText = itemView.findViewById(R.id.feed_content_event_where);
      whenContainer = itemView.findViewById(R.id.feed_content_event_when_container);
      whenText = itemView.findViewById(R.id.feed_content_event_when);
      labelContainer = itemView.findViewById(R.id.feed_content_event_label_container);
      labelText = itemView.findViewById(R.id.feed_content_event_label);
      mapButton = itemView.findViewById(R.id.feed_content_event_map_btn);
      whereDivider = itemView.findViewById(R.id.feed_content_event_where_divider);
      whenDivider = itemView.findViewById(R.id.feed_content_event_when_divider);
      labelDivider = itemView.findViewById(R.id.feed_content_event_label_divider);
      mapView = itemView.findViewById(R.id.feed_content_event_map);
      // MapView needs its lifecycle onCreate before getMapAsync; null means no saved state is
      // restored.
      mapView.onCreate(null);

      // Created once per holder and later applied only to the date part of the when section.
      typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Avenir-Heavy.otf");
      dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
   }

   public void bind(final FeedEventItem item) {
      currentItem = item;
      EventInfo event = item.eventInfo;

      // Setting up where.
      if (item.position == null && event.getLocation().isEmpty() && event.getStreet().isEmpty()) {
         // The where section is hidden only when there is no position, no location and no street.
         whereContainer.setVisibility(View.GONE);
         whereDivider.setVisibility(View.GONE);
      } else {
         // Street wins over location; with only a position the location string is shown, which may
         // be empty.
         String whereStr = !event.getStreet().isEmpty() ? event.getStreet() : event.getLocation();
         whereText.setText(whereStr);
         whereContainer.setVisibility(View.VISIBLE);
         whereDivider.setVisibility(View.VISIBLE);
         // This listener captures the item of this binding, while the map button reads currentItem
         // at click time.
         whereContainer.setOnClickListener(v -> openMaps(item.position, event));
         mapButton.setOnClickListener(v -> openMaps(currentItem.position, currentItem.eventInfo));
      }

      // The map preview, with this holder as its callback, only for an event with a position.
      mapView.setVisibility(item.position != null ? View.VISIBLE : View.GONE);
      // Each bind with a position requests the map again, and onMapReady draws whatever
      // currentItem holds when the map becomes ready.
      if (item.position != null) mapView.getMapAsync(this);

      // Setting up when.
      if (event.getDateFrom().isEmpty() && event.getDateTo().isEmpty() && event.getHours().isEmpty()) {
         // Hidden only if both dates and the hours are all empty.
         whenContainer.setVisibility(View.GONE);
         whenDivider.setVisibility(View.GONE);
      } else {
         String dateStr = "";
         SpannableStringBuilder whenBuilder = new SpannableStringBuilder();
         try {
            // Both dates give "from X to Y" with the from/to string resources, while a single date
            // is printed without a prefix; parsing and then formatting rewrites each date in the
            // dd/MM/yyyy pattern.
            if (!event.getDateFrom().isEmpty() && !event.getDateTo().isEmpty()) {
               Date dateFrom = dateFormat.parse(event.getDateFrom());
               Date dateTo = dateFormat.parse(event.getDateTo());
               if(dateFrom != null && dateTo != null) {
                    dateStr = String.format("%s %s %s %s",
                            itemView.getContext().getString(R.string.from),
                            dateFormat.format(dateFrom),
                            itemView.getContext().getString(R.string.to),
                            dateFormat.format(dateTo)
                    );
                }
            } else if (!event.getDateFrom().isEmpty()) {
               Date date = dateFormat.parse(event.getDateFrom());
               if(date != null) {
                   dateStr = dateFormat.format(date);
               }
            } else if (!event.getDateTo().isEmpty()) {
               Date date = dateFormat.parse(event.getDateTo());
               if(date != null) {
                   dateStr = dateFormat.format(date);
               }
            }
            if (!dateStr.isEmpty()) {
               SpannableString dateSpannable = new SpannableString(dateStr);
               // Only the date text gets the holder's font; the hours appended below keep the
               // view's style.
               dateSpannable.setSpan(new CustomTypefaceSpan(typeface), 0, dateSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               whenBuilder.append(dateSpannable);
            }
            if (event.getHours() != null && !event.getHours().isEmpty()) {
               whenBuilder.append("\n").append(event.getHours());
            }
            whenText.setText(whenBuilder);
            whenContainer.setVisibility(View.VISIBLE);
            whenDivider.setVisibility(View.VISIBLE);
         } catch (ParseException ignored) {
            // Any date that fails to parse hides the whole when section, hours included.
            whenContainer.setVisibility(View.GONE);
            whenDivider.setVisibility(View.GONE);
         }
      }

      // Setting up label.
      if (!event.getWebSite().isEmpty()) {
         labelText.setText(event.getWebSite());
         // The link opens through LinkRedirectCtrl, with the false flag passed as is.
         labelText.setOnClickListener(v -> linkRedirectCtrl.open(event.getWebSite(), false));
         labelContainer.setVisibility(View.VISIBLE);
         labelDivider.setVisibility(View.VISIBLE);
      } else {
         labelContainer.setVisibility(View.GONE);
         labelDivider.setVisibility(View.GONE);
      }
   }

   @Override
   public void onMapReady(GoogleMap googleMap) {
      googleMap.addMarker(new MarkerOptions().position(currentItem.position));
      // Gestures are disabled so the preview stays fixed inside the list row; a tap opens
      // directions instead.
      googleMap.getUiSettings().setAllGesturesEnabled(false);
      googleMap.setOnMapClickListener(point -> openMaps(currentItem.position, currentItem.eventInfo));
      // The camera centres on the event at zoom 14 with no animation.
      googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
              new CameraPosition.Builder()
                      .target(currentItem.position)
                      .zoom(14)
                      .build())
      );
   }

   /**
    * Destination priority: coordinates, then street, then location. Example: position 41.9, 12.5
    * becomes daddr=41.9,12.5; a street or location is URL-encoded. An empty result starts nothing.
    */
   public final void openMaps(LatLng position, EventInfo info) {
      String location = null;
      if (position != null) {
         location = position.latitude + "," + position.longitude;
      } else if (!info.getStreet().isEmpty()) {
         location = Uri.encode(info.getStreet());
      } else {
         location = Uri.encode(info.getLocation());
      }
      if (!location.isEmpty()) {
         // The daddr query asks Google Maps for directions to the location, and ACTION_VIEW lets
         // the system pick the handling app.
         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + location));
         itemView.getContext().startActivity(intent);
      }
   }

   /*
    * Model.
    */

   public static class FeedEventItem extends ScrollPresenter.ScrollItem implements Parcelable {

      /**
       * Lets the platform rebuild items from a Parcel through the Parcel constructor.
       */
      public static final Parcelable.Creator<FeedEventItem> CREATOR = new Creator() {
         @Override
         public FeedEventItem createFromParcel(Parcel source) {return new FeedEventItem(source);}

         @Override
         public FeedEventItem[] newArray(int size) {return new FeedEventItem[size];}
      };

      public final EventInfo eventInfo;
      public final LatLng position;

      public FeedEventItem(EventInfo eventInfo, LatLng position) {
         this.eventInfo = eventInfo;
         this.position = position;
      }

      /**
       * Fields are read in the order writeToParcel writes them, event first and then position;
       * changing one order without the other breaks restoring.
       */
      public FeedEventItem(Parcel source) {
         eventInfo = source.readParcelable(EventInfo.class.getClassLoader());
         position = source.readParcelable(LatLng.class.getClassLoader());
      }

      @Override
      public int describeContents() {
         // No file descriptors are held, so no content flags are reported.
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         dest.writeParcelable(eventInfo, flags);
         dest.writeParcelable(position, flags);
      }
   }
}
