/*
 * Adapter for search results: row 0 is a counter of the total matches, and every later row is a
 * content card. Adapter positions are therefore content indices shifted by one, both in binding
 * and in getItemCount. The contents list and LikeItemHolder come from LikeItemsAdapter, and
 * ContentHolder calls super.bind before filling in its own views. setTotalCount changes only the
 * counter and refreshes only row 0.
 */
package it.qualebex.qualebex.ui.filtered.content;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.likedislike.LikeItemsAdapter;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.qualebex.utils.PrettyTimeConverter;
import it.qualebex.network.uielements.CoreActivity;

import app.ui.handlers.ContentClickListener;

public class SearchContentsAdapter extends LikeItemsAdapter<RecyclerView.ViewHolder> {

    /**
     * Number shown in the counter row; it is set separately from the loaded contents.
     */
    public int totalCount = 0;

    public final CoreActivity activity;

    public static class CounterHolder extends RecyclerView.ViewHolder {

        public static final int VIEW_TYPE = 0;

        public CounterHolder(ViewGroup parent) {

            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_itemscount, parent, false));
        }
    }

    public SearchContentsAdapter(CoreActivity activity) {

        super(activity);
        this.activity = activity;
    }

    /**
     * Type 1 makes onCreateViewHolder build a CounterHolder, and type 0 builds a ContentHolder.
     */
    @Override
    public int getItemViewType(int position) {

        // the first row shows the results counter
        return position == 0 ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return viewType == 0 ? new ContentHolder(parent) : new CounterHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ContentHolder)
        {
            ContentHolder contentHolder = (ContentHolder)holder;
            // Row 0 is the counter, so position 1 shows contents[0].
            contentHolder.bind(contents.get(position - 1));
        }
        else if(holder instanceof CounterHolder)
        {
            // The "%1$s" placeholder in the string resource is replaced as plain text, so a total
            // of 42 puts "42" in its place.
            CounterHolder counterHolder = (CounterHolder)holder;
            ((TextView) counterHolder.itemView).setText(counterHolder.itemView.getResources().getText(R.string.results_count).toString()
                    .replace("%1$s", String.valueOf(totalCount)));
        }
    }

    @Override
    public int getItemCount() {

        // The extra row is the counter, which is shown even when contents is empty.
        return contents.size() + 1;
    }

    public void setTotalCount(int count) {

        // Only the counter row is redrawn; the content rows are not touched.
        totalCount = count;
        if (getItemCount() != 0)
            notifyItemChanged(0);
    }

    public class ContentHolder extends LikeItemHolder {

        public final ImageView thumbView;
        public final ImageView commentsIcon;
        public final ImageView shareIcon;
        public final TextView titleView;
        public final TextView bodyView;
        public final TextView timeView;
        public final View playButton;

        public final TextView commentsCountView;
        public final TextView shareCountView;

        public ContentHolder(ViewGroup parent) {

            // Passes the outer adapter's activity to LikeItemHolder.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_content, parent, false), SearchContentsAdapter.this.activity);

            thumbView = itemView.findViewById(R.id.image_thumb);
            commentsIcon = itemView.findViewById(R.id.comments_icon);
            shareIcon = itemView.findViewById(R.id.share_icon);
            titleView = itemView.findViewById(R.id.search_content_title);
            bodyView = itemView.findViewById(R.id.search_content_body);
            timeView = itemView.findViewById(R.id.when);
            playButton = itemView.findViewById(R.id.play_button);
            commentsCountView = itemView.findViewById(R.id.comments_count);
            shareCountView = itemView.findViewById(R.id.share_count);

            itemView.findViewById(R.id.click_view).setOnClickListener(new ContentClickListener(this, 6));
        }

        @Override
        public void bind(ContentDetails content) {

            super.bind(content);

            // The old image is cleared first, so a reused row never keeps the previous thumbnail,
            // whether this content has no image or its image is still loading.
            thumbView.setImageDrawable(null);
            if(content.getImage() != null)
                ImageLoader.load(content.getImage().getLandscape(ContentImage.Quality.HIGH), thumbView);
            titleView.setText(content.getTitle());
            // The description is parsed as HTML, so markup in it is rendered instead of shown as
            // text.
            bodyView.setText(Html.fromHtml(content.getDescription()));
            timeView.setText(PrettyTimeConverter.timeFromNow(content.getCreated()));

            showCount(content.getCommentsCount(), commentsIcon, commentsCountView);
            // The view count is shown with the share icon and its count view.
            showCount(content.getViews(), shareIcon, shareCountView);
            playButton.setVisibility(content.isVideo() ? View.VISIBLE : View.GONE);
        }

        public final void showCount(int count, ImageView icon, TextView countView) {

            // A zero count hides both the icon and the number, but the text is still set.
            icon.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            countView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            countView.setText(String.valueOf(count));
        }
    }
}
