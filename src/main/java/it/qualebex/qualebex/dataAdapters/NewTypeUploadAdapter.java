/*
 * Lists the upload content categories, one plain text row per category, each showing the category
 * title. Each row's holder keeps the host listener. On every bind, a click listener is attached
 * with the holder and that row's category, so a recycled row always refers to its current
 * category.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.UploadClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.ContentTypeCategoryModel;

import java.util.List;

/**
 * The entries of the add-content menu; a tap opens the form of that type.
 */
public class NewTypeUploadAdapter extends RecyclerView.Adapter<NewTypeUploadAdapter.UploadHolder>
{
    public interface UploadListener
    {
        void uploadNewContent(String title, String name);
    }

    /**
     * The caller's list is kept as is, not copied, so later changes to it need a notify call on
     * this adapter.
     */
    private final List<ContentTypeCategoryModel> categories;
    private final UploadListener listener;

    public NewTypeUploadAdapter(List<ContentTypeCategoryModel> categories, UploadListener listener)
    {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() { return categories.size(); }

    @NonNull
    @Override
    public UploadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new UploadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_upload_type, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull UploadHolder holder, int position)
    {
        ContentTypeCategoryModel category = categories.get(position);
        holder.title.setText(category.getTitle());
        // Rebuilt on every bind so a recycled holder does not keep the category from its previous
        // position.
        holder.itemView.setOnClickListener(new UploadClickListener(holder, category, 0));
    }

    public static class UploadHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;
        public final UploadListener listener;

        public UploadHolder(View itemView, UploadListener listener)
        {
            super(itemView);
            this.listener = listener;
            // The row layout's root view must itself be a TextView, or this cast fails.
            title = (TextView) itemView;
        }
    }
}
