/*
 * Shows a list of FeedModel entries, choosing one of five holder classes from the entry's feed
 * model string; unknown strings fall back to the plain content row. Every holder gets the same
 * OnFeedClickListener, through which taps on menus, profiles, contents and comments reach the
 * screen. onBindViewHolder dispatches on the holder class, which matches the type from
 * getItemViewType because onCreateViewHolder maps each type to exactly one class.
 */
package it.qualebex.qualebex.ui.feed.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedPriceHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the news feed; the row type follows the entry's feed model.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /** What the rows ask of the screen. */
    public interface OnFeedClickListener
    {
        void onTopMenuClick(FeedModel.FeedAction action, ContentId contentId);

        void onShowProfile(String userId);

        void onShowContent(FeedModel.FeedAction action, String feedModel, String domain, String objectId, String id);

        void onShowComment(FeedModel.FeedAction action, String feedModel, String domain, String objectId, String id);
    }

    static final int TYPE_CONTENT = 0;
    static final int TYPE_COMMENT = 1;
    static final int TYPE_PROFILE = 2;
    static final int TYPE_PROFILE_COMMENT = 3;
    static final int TYPE_PRICE = 4;

    private final List<FeedModel> items = new ArrayList<>();
    private final OnFeedClickListener listener;

    public FeedAdapter(OnFeedClickListener listener)
    {
        this.listener = listener;
    }

    public void setData(List<FeedModel> data)
    {
        items.clear();
        // A null list empties the feed. The entries are copied into the adapter's own list.
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Any change made through it must be followed by a notify
     * call to keep the rows in step.
     */
    public List<FeedModel> getItems() { return items; }

    @Override
    public int getItemViewType(int position)
    {
        // A switch on a String throws NullPointerException when getFeedModel returns null, so
        // every entry needs a feed model string.
        switch (items.get(position).getFeedModel()) {
            case "comment": return TYPE_COMMENT;
            case "profile": return TYPE_PROFILE;
            case "profile_comment": return TYPE_PROFILE_COMMENT;
            case "item": return TYPE_PRICE;
            default: return TYPE_CONTENT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        switch (viewType) {
            case TYPE_COMMENT: return new FeedCommentHolder(parent, listener);
            case TYPE_PROFILE: return new FeedProfileHolder(parent, listener);
            case TYPE_PROFILE_COMMENT: return new FeedProfileCommentHolder(parent, listener);
            case TYPE_PRICE: return new FeedPriceHolder(parent, listener);
            default: return new FeedHolder(parent, listener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        FeedModel model = items.get(position);
        // Only comment rows are told whether they are the last entry. With 4 entries, position 3
        // passes true and positions 0 to 2 pass false.
        if (holder instanceof FeedCommentHolder) ((FeedCommentHolder) holder).bind(model, position == items.size() - 1);
        else if (holder instanceof FeedProfileHolder) ((FeedProfileHolder) holder).bind(model);
        else if (holder instanceof FeedProfileCommentHolder) ((FeedProfileCommentHolder) holder).bind(model);
        else if (holder instanceof FeedPriceHolder) ((FeedPriceHolder) holder).bind(model);
        else ((FeedHolder) holder).bind(model);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }
}
