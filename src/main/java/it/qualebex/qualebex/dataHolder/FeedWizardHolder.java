/*
 * Draws one feed wizard row from item_feed_wizard in one of four modes, chosen per bind. Each bind
 * hides the follow button and the subscribe toggle unless the mode needs them, resets the card,
 * and attaches a new listener built from the holder, the model and a kind number. The public
 * booleans copy the model's subscribe flag at bind time. The two update methods redraw the follow
 * button or the subscribe toggle from a flag given to them.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.FeedWizardClickListener;
import app.ui.listeners.SecondaryActionClickListener;
import app.ui.listeners.UploadClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public class FeedWizardHolder extends RecyclerView.ViewHolder
{
    /**
     * A row of the feed wizard. MODE_CARD: a card picked by a tap (UploadClickListener);
     * MODE_SUBSCRIBE: a feed with a subscribe toggle (FeedWizardClickListener kind 0);
     * MODE_FOLLOW: an author with a follow button (SecondaryActionClickListener kind 1);
     * MODE_TRAILING: the closing text row.
     */
    public static final int MODE_CARD = 0;
    public static final int MODE_SUBSCRIBE = 1;
    public static final int MODE_FOLLOW = 2;
    public static final int MODE_TRAILING = 3;

    /** Told about taps, with the model's state from before the tap. */
    public interface WizardListener
    {
        void onItemClick(FeedModel model);

        void onListClick(FeedModel model);
    }

    /**
     * listener and wizardClickListener always hold the same object, both set from the constructor
     * argument.
     */
    public final WizardListener listener;
    public final WizardListener wizardClickListener;
    public final View card;
    public final QualeBexTextView title;
    public final QualeBexTextView followButton;
    public final QualeBexTextView subscribeView;
    /**
     * selected, isFollow and subscribed each copy model.isSubscribe() only in their own mode
     * (card, follow, subscribe). Binds in other modes leave them at their earlier values.
     */
    public boolean selected;
    public boolean isFollow;
    public boolean subscribed;

    public FeedWizardHolder(ViewGroup parent, WizardListener listener)
    {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_wizard, parent, false));
        this.listener = listener;
        this.wizardClickListener = listener;
        card = itemView.findViewById(R.id.wizard_card);
        title = itemView.findViewById(R.id.wizard_title);
        followButton = itemView.findViewById(R.id.wizard_follow_btn);
        subscribeView = itemView.findViewById(R.id.wizard_subscribe);
    }

    public void bind(FeedModel model, int mode)
    {
        title.setText(model.getTitle());
        followButton.setVisibility(mode == MODE_FOLLOW ? View.VISIBLE : View.GONE);
        subscribeView.setVisibility(mode == MODE_SUBSCRIBE ? View.VISIBLE : View.GONE);
        // The card is cleared and made non-clickable on every bind, so a recycled card from a
        // MODE_CARD row does not keep its tap listener. setOnClickListener below makes the card
        // clickable again, and only in MODE_CARD.
        card.setOnClickListener(null);
        card.setClickable(false);
        if (mode == MODE_CARD) {
            selected = model.isSubscribe();
            card.setBackground(ContextCompat.getDrawable(itemView.getContext(), selected ? R.drawable.card_category : R.drawable.card_category_inverted));
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), selected ? R.color.onboarding_category_text_color_selected : R.color.onboarding_category_text_color));
            card.setOnClickListener(new UploadClickListener(this, model, 1));
        } else {
            card.setBackground(null);
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.onboarding_category_text_color));
        }
        if (mode == MODE_FOLLOW) {
            isFollow = model.isSubscribe();
            // Passing the negation shows the current state. A followed model gives wasFollowing
            // false, so the button reads wizard_following and is activated; a model not followed
            // reads wizard_follow and is not activated.
            updateFollowButton(!isFollow);
            followButton.setOnClickListener(new SecondaryActionClickListener(this, model, 1));
        }
        if (mode == MODE_SUBSCRIBE) {
            subscribed = model.isSubscribe();
            // The same inversion as the follow button: subscribed true gives wizard_subscribed and
            // an activated toggle.
            updateSubscribeView(!subscribed);
            subscribeView.setOnClickListener(new FeedWizardClickListener(this, model, 0));
        }
    }

    /** Shows the button for the state after a tap made while following was wasFollowing. */
    public void updateFollowButton(boolean wasFollowing)
    {
        followButton.setText(wasFollowing ? R.string.wizard_follow : R.string.wizard_following);
        followButton.setActivated(!wasFollowing);
    }

    /** Shows the toggle for the state after a tap made while subscribed was wasSubscribed. */
    public void updateSubscribeView(boolean wasSubscribed)
    {
        subscribeView.setText(wasSubscribed ? R.string.wizard_subscribe : R.string.wizard_subscribed);
        subscribeView.setActivated(!wasSubscribed);
    }
}
