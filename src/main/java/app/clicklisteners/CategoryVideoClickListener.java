/*
 * Routes a click on a list row to one of four handlers, picked by the action number: toggling an
 * onboarding category card, opening a video fullscreen, showing a feed author's profile, or
 * opening a notification's content. onClick casts the stored holder and payload to the types its
 * branch expects, so a mismatched pairing throws ClassCastException. Any action other than 0, 1 or
 * 2 runs the notification branch.
 */
package app.clicklisteners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.dataHolder.CategoryHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.ContentNotificationActivity;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import it.qualebex.qualebex.ui.content.scroll.VideoHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;
import it.qualebex.qualebex.ui.utils.AnimUtils;

public final class CategoryVideoClickListener implements View.OnClickListener {
    // selects which handler runs on click
    public final int action;
    public final RecyclerView.ViewHolder holder;
    /**
     * Branch data: a Dislike for 0, a VideoItem for 1, a FeedModel for 2, and a View for any other
     * action.
     */
    public final Object payload;

    public CategoryVideoClickListener(RecyclerView.ViewHolder holder, Object payload, int action) {
        this.action = action;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                CategoryHolder categoryHolder = (CategoryHolder) holder;
                Dislike category = (Dislike) payload;
                // Colors come from selected before it is flipped below: false gives card_category
                // with the _selected text color, and true gives card_category_inverted with the
                // plain text color.
                categoryHolder.card.setBackground(ContextCompat.getDrawable(categoryHolder.itemView.getContext(),
                        categoryHolder.selected ? R.drawable.card_category_inverted : R.drawable.card_category));
                categoryHolder.title.setTextColor(ContextCompat.getColor(categoryHolder.itemView.getContext(),
                        categoryHolder.selected ? R.color.onboarding_category_text_color
                        : R.color.onboarding_category_text_color_selected));
                AnimUtils.bounce(categoryHolder.itemView);
                categoryHolder.listener.onCategoryClick(category);
                // The flag is flipped last, after the listener call, so the next click reads the
                // new state and swaps the colors back.
                categoryHolder.selected = !categoryHolder.selected;
                break;
            case 1:
                VideoHolder videoHolder = (VideoHolder) holder;
                VideoHolder.VideoItem item = (VideoHolder.VideoItem) payload;
                // startActivity is called on this cast, so the row's view must carry an Activity
                // context.
                Activity context = (Activity) videoHolder.itemView.getContext();
                Intent intent = new Intent(videoHolder.itemView.getContext(), VideoFullscreenActivity.class);
                // Only the HD URL is sent, under the key videoPath.
                intent.putExtra("videoPath", item.video.getUrl(ContentVideo.Quality.HD));
                context.startActivity(intent);
                break;
            case 2:
                ((FeedHolder) holder).listener.onShowProfile(((FeedModel) payload).getSourceUserId());
                break;
            default:
                NotificationsAdapter.NotificationsHolder holder = (NotificationsAdapter.NotificationsHolder) this.holder;
                View v = (View) payload;
                // The notification is looked up by the row's position at click time, so it matches
                // the row even after the list has shifted.
                Notification notification = holder.adapter.notifications.get(holder.getBindingAdapterPosition());

                notification.setRead(true);
                holder.adapter.notifyItemChanged(holder.getBindingAdapterPosition());
                ContentNotificationActivity.start(v.getContext(), notification.getTitle(), notification.getContentId(), notification.getDestinationCommentId(), R.string.response, notification.getLink());
                break;
        }
    }
}
