/*
 * Binds a feed card for an item with a price: title, price text, seller name, image, relative
 * date, an optional author header and a contact action. A FeedAuthorViewController built over the
 * same itemView fills the author and comment-author views. This holder only decides whether the
 * author header is shown. One object id serves both the contact tap and the pay button. It comes
 * from the nested object when there is one, otherwise from the feed entry's own id.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.SettingsClickListener;
import app.ui.listeners.DispatchClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.feed.controller.FeedAuthorViewController;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * Feed card of an item for sale: title, price, "show" and "contact seller".
 */
public class FeedPriceHolder extends RecyclerView.ViewHolder {

    /** The seller and the item a "contact seller" tap is about. */
    public static class PriceItem {
        /**
         * Both values are fixed at construction. user can be null, because bind passes
         * getSourceUser() without checking it.
         */
        private final User user;
        private final String objectId;

        public PriceItem(User user, String objectId) {
            this.user = user;
            this.objectId = objectId;
        }

        public User getUser() { return user; }

        public String getObjectId() { return objectId; }
    }

    public final FeedAdapter.OnFeedClickListener listener;
    public final QualeBexTextView title;
    public final QualeBexTextView price;
    public final QualeBexTextView sellerName;
    public final AppCompatImageView image;
    public final QualeBexTextView dateText;
    public final View payButton;
    public final View contactView;
    public final FeedAuthorViewController authorController;

    public FeedPriceHolder(ViewGroup parent, FeedAdapter.OnFeedClickListener feedClickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_price, parent, false));
        this.listener = feedClickListener;
        title = itemView.findViewById(R.id.feed_content_title);
        price = itemView.findViewById(R.id.feed_price);
        sellerName = itemView.findViewById(R.id.profile_name);
        image = itemView.findViewById(R.id.feed_content_image);
        dateText = itemView.findViewById(R.id.feed_date);
        payButton = itemView.findViewById(R.id.feed_pay_button);
        contactView = itemView.findViewById(R.id.feed_contact_button);
        // The controller receives the root view and the same listener; it is created once per
        // holder and reused on every bind.
        authorController = new FeedAuthorViewController(itemView, feedClickListener);
    }

    public void bind(FeedModel feedModel) {
        // Unlike the other feed rows, the title is set as given, with no HTML parsing.
        title.setText(feedModel.getTitle());
        price.setText(feedModel.getPrice());
        sellerName.setText(feedModel.getSourceUserName());
        // With an empty image string nothing is loaded and the view's visibility is left as it
        // was.
        if (!feedModel.getImage().isEmpty()) ImageLoader.load(feedModel.getImage(), image);
        dateText.setText(DateUtils.getRelativeTimeSpanString(feedModel.getDate().getTime()));
        // With no author the header is hidden and setAuthor is skipped, so the controller never
        // receives a null author there. setCommentAuthor, by contrast, runs on every bind with
        // whatever the model returns.
        authorController.view.findViewById(R.id.feed_author_header).setVisibility(feedModel.getAuthor() != null ? View.VISIBLE : View.GONE);
        if (feedModel.getAuthor() != null) authorController.setAuthor(feedModel.getAuthor());
        authorController.setCommentAuthor(feedModel.getCommentAuthor());
        // For example, an entry with id "f1" wrapping an object with id "o7" yields "o7"; with no
        // object it yields "f1".
        String objectId = feedModel.getObject() != null ? feedModel.getObject().getId() : feedModel.getId();
        // The own items have nobody to contact.
        contactView.setVisibility(feedModel.getSourceUser() != null ? View.VISIBLE : View.GONE);
        // The contact handler is set on every bind, even while the view is hidden, and regardless
        // of listener. It carries a PriceItem pairing the possibly null source user with objectId.
        contactView.setOnClickListener(new SettingsClickListener(this, new PriceItem(feedModel.getSourceUser(), objectId), 2));
        if (listener != null) {
            // The lambda captures this bind's feedModel and objectId. It hands the feed action,
            // model, domain, chosen objectId and entry id to the listener.
            payButton.setOnClickListener(v -> listener.onShowContent(feedModel.getFeedAction(), feedModel.getFeedModel(),
                    feedModel.getDomain(), objectId, feedModel.getId()));
            image.setOnClickListener(new DispatchClickListener(this, 5));
        }
    }
}
