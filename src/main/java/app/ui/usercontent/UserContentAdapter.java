/*
 * Shows two lists in one RecyclerView: the published contents first, then the articles, with every
 * position past the contents mapped into the article list. setData replaces both lists together
 * and redraws everything. getItemViewType, onCreateViewHolder and onBindViewHolder agree on type 0
 * for a content row and type 1 for an article row.
 */
package app.ui.usercontent;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ContentActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.usercontent.UserContent;
import it.qualebex.qualebex.ui.profile.UserArticleHolder;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own published contents (they open), then the user's articles with their review
 * status.
 */
public class UserContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public static class UserContentViewHolder extends RecyclerView.ViewHolder
    {
        public final UserContentAdapter adapter;
        public final QualeBexTextView title;

        public UserContentViewHolder(ViewGroup parent, UserContentAdapter adapter)
        {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_content, parent, false));
            this.adapter = adapter;
            title = itemView.findViewById(R.id.user_content_title);
            // The click listener is attached once, when the holder is made, and is kept across
            // rebinds.
            itemView.setOnClickListener(new ContentActionClickListener(this, 1));
        }
    }

    public final List<ContentDetails> items = new ArrayList<>();
    public final List<UserContent> articles = new ArrayList<>();

    /**
     * Copies the elements into this adapter's own lists, so later changes to the caller's lists do
     * not show until setData is called again.
     */
    public void setData(List<ContentDetails> contents, List<UserContent> userArticles)
    {
        items.clear();
        items.addAll(contents);
        articles.clear();
        articles.addAll(userArticles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        // With 3 contents and 2 articles, positions 0 to 2 are type 0 and positions 3 and 4 are
        // type 1.
        return position < items.size() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return viewType == 0 ? new UserContentViewHolder(parent, this) : new UserArticleHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The holder's class matches the view type chosen above. With 3 contents, the row at
        // position 4 binds articles.get(1).
        if (holder instanceof UserContentViewHolder) {
            ((UserContentViewHolder) holder).title.setText(items.get(position).getTitle());
        } else {
            ((UserArticleHolder) holder).bind(articles.get(position - items.size()));
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size() + articles.size();
    }
}
