/*
 * Turns a ContentDetails and its comments into one flat list of rows. ScrollPresenter.build
 * produces the content's rows, and setContent appends a comments head and one row per comment.
 * Each row kind maps to a view type in getItemViewType, a holder in onCreateViewHolder and a
 * binding in onBindViewHolder; the three must agree, and anything unmatched falls to the ad row in
 * all three. Dedicated holders bind themselves, while the article, author, tags and comments-head
 * rows are filled in here from the item and the stored content.
 */
package it.qualebex.qualebex.ui.content;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.util.List;

import app.bridge.CallbackBridge;
import app.ui.listeners.ShortcutClickListener;
import app.ui.listeners.ToolbarActionClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.activities.ClickHandler;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.content.head.ContentHeadHolder;
import it.qualebex.qualebex.ui.content.tags.TagsAdapter;
import it.qualebex.qualebex.ui.feed.FollowActions;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.ui.content.scroll.AdmobHolder;
import it.qualebex.qualebex.ui.content.scroll.EventInfoHolder;
import it.qualebex.qualebex.ui.content.scroll.FeedImageHolder;
import it.qualebex.qualebex.ui.content.scroll.FilmCoverHolder;
import it.qualebex.qualebex.ui.content.scroll.FilmTrailerHolder;
import it.qualebex.qualebex.ui.content.scroll.ImageHolder;
import it.qualebex.qualebex.ui.content.scroll.ItemHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.content.scroll.VideoHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedEventHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedVideoHolder;
import it.qualebex.qualebex.core.controllers.LinkRedirectCtrl;

/**
 * The rows of a content page: the content's scroll rows, then the comments head and the comments.
 */
public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Each type takes its value from ItemHolder.newType() when the class loads, next to the TYPE
     * constants of the holder classes used below.
     */
    public static final int ARTICLE_TYPE = ItemHolder.newType();
    public static final int AUTHOR_TYPE = ItemHolder.newType();
    public static final int COMMENTS_HEAD_TYPE = ItemHolder.newType();
    public static final int COMMENT_TYPE = ItemHolder.newType();
    public static final int TAGS_TYPE = ItemHolder.newType();

    public final ScrollContentAndCommentsFragment fragment;
    public final LinkRedirectCtrl linkRedirectCtrl;
    /**
     * Starts empty, so getItemCount() is 0 until setContent() runs.
     */
    public ScrollPresenter.ScrollItems items = new ScrollPresenter.ScrollItems();
    /**
     * Kept for rows that read the content while binding: the article action, the tags and
     * onActionClick.
     */
    public ContentDetails content;

    public ContentAdapter(ScrollContentAndCommentsFragment fragment)
    {
        this.fragment = fragment;
        // Needs the fragment's context, so the adapter can only be built while the fragment is
        // attached; requireContext() throws otherwise.
        linkRedirectCtrl = new LinkRedirectCtrl(fragment.requireContext());
    }

    public static class CommentsHeadItem extends ScrollPresenter.ScrollItem
    {
        /**
         * The comment count passed to setContent; the item is immutable.
         */
        public final int count;

        public CommentsHeadItem(int count)
        {
            this.count = count;
        }
    }

    public static class CommentItem extends ScrollPresenter.ScrollItem
    {
        public final Comment comment;

        public CommentItem(Comment comment)
        {
            this.comment = comment;
        }
    }

    public void setContent(ContentDetails content, List<Comment> comments)
    {
        this.content = content;
        // Replaces every previous row, so a second setContent call starts from a fresh list.
        items = ScrollPresenter.build(content);
        items.adapter = this;
        // the scroll holds its ad slot at 5 only when long enough: then one native ad is asked for it
        if (items.size() > ScrollPresenter.AD_SLOT) {
            // Each setContent call with enough rows starts a new ad request; CallbackBridge is
            // given the items list it was built for.
            new AdLoader.Builder(fragment.requireContext(), fragment.getString(R.string.ad_native_unit))
                    .forNativeAd(new CallbackBridge(items)).build().loadAd(new AdRequest.Builder().build());
        }
        // With 7 content rows and 3 comments, the head sits at position 7, the comments at 8 to
        // 10, and getItemCount() is 11.
        items.add(new CommentsHeadItem(comments.size()));
        for (Comment comment : comments) items.add(new CommentItem(comment));
        notifyDataSetChanged();
    }

    public void addComment(Comment comment)
    {
        items.add(new CommentItem(comment));
        // New comments go to the very end, after all existing comments.
        notifyItemInserted(items.size() - 1);
    }

    /** Reload the content from the server. */
    public void reload()
    {
        fragment.reload();
    }

    /** The article action: the original article opens in the browser. */
    public void onActionClick()
    {
        if (content != null && content.getShareUrl() != null) linkRedirectCtrl.open(content.getShareUrl(), true);
    }

    @Override
    public int getItemViewType(int position)
    {
        // The chain is checked from top to bottom and the first match wins; any item that matches
        // none is treated as an ad row.
        ScrollPresenter.ScrollItem item = items.get(position);
        if (item instanceof ScrollPresenter.HeadItem) return ContentHeadHolder.TYPE;
        if (item instanceof ScrollPresenter.TextItem) return ARTICLE_TYPE;
        if (item instanceof ImageHolder.ImageItem) return ImageHolder.TYPE;
        if (item instanceof FeedImageHolder.ImageItem) return FeedImageHolder.TYPE;
        if (item instanceof VideoHolder.VideoItem) return VideoHolder.TYPE;
        if (item instanceof FeedVideoHolder.FeedVideoItem) return FeedVideoHolder.FEED_VIDEO_TYPE;
        if (item instanceof FilmCoverHolder.FilmCoverItem) return FilmCoverHolder.TYPE;
        if (item instanceof FilmTrailerHolder.FilmTrailerItem) return FilmTrailerHolder.TYPE;
        if (item instanceof EventInfoHolder.EventInfoItem) return EventInfoHolder.TYPE;
        if (item instanceof FeedEventHolder.FeedEventItem) return FeedEventHolder.FEED_EVENT_TYPE;
        if (item instanceof ScrollPresenter.AuthorItem) return AUTHOR_TYPE;
        if (item instanceof ScrollPresenter.TagsItem) return TAGS_TYPE;
        if (item instanceof CommentsHeadItem) return COMMENTS_HEAD_TYPE;
        if (item instanceof CommentItem) return COMMENT_TYPE;
        return AdmobHolder.TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type)
    {
        // Mirrors getItemViewType. The article, author and comments-head rows share SimpleHolder
        // with different layouts and are filled in onBindViewHolder.
        if (type == ContentHeadHolder.TYPE) return new ContentHeadHolder(parent, fragment);
        if (type == ARTICLE_TYPE) return new SimpleHolder(parent, R.layout.item_content_article);
        if (type == ImageHolder.TYPE) return new ImageHolder(parent);
        if (type == FeedImageHolder.TYPE) return new FeedImageHolder(parent);
        if (type == VideoHolder.TYPE) return new VideoHolder(parent);
        if (type == FeedVideoHolder.FEED_VIDEO_TYPE) return new FeedVideoHolder(parent);
        if (type == FilmCoverHolder.TYPE) return new FilmCoverHolder(parent);
        if (type == FilmTrailerHolder.TYPE) return new FilmTrailerHolder(parent);
        if (type == EventInfoHolder.TYPE) return new EventInfoHolder(parent, fragment);
        if (type == FeedEventHolder.FEED_EVENT_TYPE) return new FeedEventHolder(parent, linkRedirectCtrl);
        if (type == AUTHOR_TYPE) return new SimpleHolder(parent, R.layout.item_content_author);
        if (type == TAGS_TYPE) {
            // The tags row is a bare RecyclerView, full width and as tall as its content, wrapped
            // in an anonymous holder; its adapter is set on bind.
            RecyclerView tags = new RecyclerView(parent.getContext());
            tags.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tags.setLayoutManager(new LinearLayoutManager(parent.getContext()));
            return new RecyclerView.ViewHolder(tags) { };
        }
        if (type == COMMENTS_HEAD_TYPE) return new SimpleHolder(parent, R.layout.item_comments_head);
        // fragment.commentActions is passed for both parameters.
        if (type == COMMENT_TYPE) return new CommentHolder(parent, fragment.commentActions, fragment.commentActions);
        // Must agree with the fallback in getItemViewType.
        return new AdmobHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ScrollPresenter.ScrollItem item = items.get(position);
        View view = holder.itemView;
        // Holders with their own class are dispatched by holder type. The rest, which are
        // SimpleHolder or the plain tags holder, are dispatched by item type in the later
        // branches.
        if (holder instanceof ContentHeadHolder) ((ContentHeadHolder) holder).bind((ScrollPresenter.HeadItem) item);
        else if (holder instanceof ImageHolder) ((ImageHolder) holder).bind((ImageHolder.ImageItem) item);
        else if (holder instanceof FeedImageHolder) ((FeedImageHolder) holder).bind((FeedImageHolder.ImageItem) item);
        else if (holder instanceof VideoHolder) ((VideoHolder) holder).bind((VideoHolder.VideoItem) item);
        else if (holder instanceof FeedVideoHolder) ((FeedVideoHolder) holder).bind((FeedVideoHolder.FeedVideoItem) item);
        else if (holder instanceof FilmCoverHolder) ((FilmCoverHolder) holder).bind((FilmCoverHolder.FilmCoverItem) item);
        else if (holder instanceof FilmTrailerHolder) ((FilmTrailerHolder) holder).bind((FilmTrailerHolder.FilmTrailerItem) item);
        else if (holder instanceof EventInfoHolder) ((EventInfoHolder) holder).bind((EventInfoHolder.EventInfoItem) item);
        else if (holder instanceof FeedEventHolder) ((FeedEventHolder) holder).bind((FeedEventHolder.FeedEventItem) item);
        else if (holder instanceof AdmobHolder) ((AdmobHolder) holder).bind(item);
        else if (holder instanceof CommentHolder) ((CommentHolder) holder).bind(((CommentItem) item).comment, false);
        else if (item instanceof ScrollPresenter.TextItem) {
            ((TextView) view.findViewById(R.id.content_article_text)).setText(Html.fromHtml(((ScrollPresenter.TextItem) item).text));
            // The action is shown only when the content has a share url, which onActionClick
            // opens; the listener is set either way.
            View action = view.findViewById(R.id.content_article_action);
            action.setVisibility(content.getShareUrl() != null ? View.VISIBLE : View.GONE);
            action.setOnClickListener(new ShortcutClickListener(this, 4));
        } else if (item instanceof ScrollPresenter.AuthorItem) {
            // A new controller is built on every bind, bound to the author of the item's content.
            new AuthorViewController(view).bind(((ScrollPresenter.AuthorItem) item).content.getAuthor());
        } else if (item instanceof ScrollPresenter.TagsItem) {
            // A new TagsAdapter is created on each bind, with the sign-in state read at that
            // moment. The tags come from the stored content, not from the item.
            TagsAdapter tags = new TagsAdapter(new FollowActions(view.getContext(), new FeedCtrl(fragment)), fragment.isSigned());
            tags.setData(content.getTags());
            ((RecyclerView) view).setAdapter(tags);
        } else if (item instanceof CommentsHeadItem) {
            ((TextView) view.findViewById(R.id.comments_head_count)).setText(
                    view.getContext().getString(R.string.comments_count, ((CommentsHeadItem) item).count));
            // The sign-in state is read at bind time, and exactly one of the write and login views
            // is visible. A change shows only after the row is bound again.
            boolean signed = fragment.isSigned();
            View write = view.findViewById(R.id.comments_head_write);
            View login = view.findViewById(R.id.comments_head_login);
            write.setVisibility(signed ? View.VISIBLE : View.GONE);
            login.setVisibility(signed ? View.GONE : View.VISIBLE);
            write.setOnClickListener(new ClickHandler(fragment, 1));
            login.setOnClickListener(new ToolbarActionClickListener(fragment, 2));
        }
    }

    @Override
    public int getItemCount()
    {
        // Counts the content rows, the comments head and the comments together.
        return items.size();
    }

    /**
     * A holder with no logic of its own that inflates the given layout through ItemHolder;
     * onBindViewHolder fills its rows.
     */
    public static class SimpleHolder extends ItemHolder
    {
        public SimpleHolder(ViewGroup parent, int layout)
        {
            super(parent, layout);
        }
    }
}
