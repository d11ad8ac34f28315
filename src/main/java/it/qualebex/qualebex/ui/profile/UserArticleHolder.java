/*
 * Fills a row with the title and status text of one of the user's own contents. bind stores the
 * content on the holder, where anything given the holder, such as its click listener, can find the
 * row's current item. Until the first bind, content is null.
 */
package it.qualebex.qualebex.ui.profile;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ContentActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.usercontent.UserContent;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Row of one of the user's own articles with its review status; approved ones open.
 */
public class UserArticleHolder extends RecyclerView.ViewHolder {

    public final QualeBexTextView title;
    public final QualeBexTextView status;
    public UserContent content;

    public UserArticleHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_content, parent, false));
        title = itemView.findViewById(R.id.user_content_title);
        status = itemView.findViewById(R.id.user_content_status);
        itemView.setOnClickListener(new ContentActionClickListener(this, 7));
    }

    public void bind(UserContent content) {
        // Holders are recycled, so each bind replaces the stored item with the one now on screen.
        this.content = content;
        title.setText(content.getTitle());
        status.setText(content.getStatus());
    }
}
