/*
 * Lists Notification rows for the notifications screen. Each holder binds its row's sender, text,
 * relative date and read state. On tap it first asks ContentCtrl to mark an unread notification
 * read, then runs an opener chosen from the notification's type. The list is a public field that
 * callers fill and then notify the adapter about.
 */
package it.qualebex.qualebex.ui.notifications;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.clicklisteners.ChannelTagClickListener;
import app.clicklisteners.ContentFeedClickListener;
import app.clicklisteners.GenericClickListener;
import app.ui.listeners.ContentClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.utils.PrettyTimeConverter;

/**
 * The rows of the Notifications tab. A tap marks the row read (here and on the server) and opens
 * the content: replies and likes on ContentNotificationActivity, the rest on the content page.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationsHolder>
{
    /**
     * Read by position in onBindViewHolder, so every change must be followed by a notify call.
     */
    public final List<Notification> notifications = new ArrayList<>();
    public final ContentCtrl contentCtrl;

    public NotificationsAdapter(ContentCtrl contentCtrl)
    {
        this.contentCtrl = contentCtrl;
    }

    @NonNull
    @Override
    public NotificationsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new NotificationsHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationsHolder holder, int position)
    {
        holder.bind(notifications.get(position));
    }

    @Override
    public int getItemCount()
    {
        return notifications.size();
    }

    public static class NotificationsHolder extends RecyclerView.ViewHolder
    {
        public final NotificationsAdapter adapter;
        public final TextView userView;
        public final TextView textView;
        public final TextView dateView;
        public final View unreadView;

        public NotificationsHolder(NotificationsAdapter adapter, View view)
        {
            super(view);
            this.adapter = adapter;
            userView = view.findViewById(R.id.notification_user);
            textView = view.findViewById(R.id.notification_text);
            dateView = view.findViewById(R.id.notification_date);
            unreadView = view.findViewById(R.id.notification_unread);
            userView.setOnClickListener(new ChannelTagClickListener(this, userView, 99));
        }

        public void bind(Notification notification)
        {
            userView.setText(notification.getSourceUserName());
            // An empty text falls back to the title; getText must not return null.
            textView.setText(notification.getText().isEmpty() ? notification.getTitle() : notification.getText());
            // Unread rows show bold text and the unread dot; read rows show normal text with the
            // dot invisible, which keeps its space.
            textView.setTypeface(null, notification.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            dateView.setText(PrettyTimeConverter.timeFromNow(notification.getCreated()));
            unreadView.setVisibility(notification.isRead() ? View.INVISIBLE : View.VISIBLE);
            View.OnClickListener open;
            // Replies and likes each get their own opener; every other type, including null, falls
            // through to ContentClickListener.
            if (Notification.TYPE_REPLY.equals(notification.getType())) open = new GenericClickListener(this, itemView, 99);
            else if (Notification.TYPE_LIKE.equals(notification.getType())) open = new ContentFeedClickListener(this, itemView, 99);
            else open = new ContentClickListener(this, 99);
            // Set on every bind, so a recycled holder never opens the notification it showed
            // before.
            itemView.setOnClickListener(v -> {
                // The server call's answer is ignored, and isRead is not changed here, so the bold
                // text and the dot stay until the row is bound with updated data.
                if (!notification.isRead()) adapter.contentCtrl.markRead(notification.getId(), (response, error) -> { });
                open.onClick(v);
            });
        }
    }
}
