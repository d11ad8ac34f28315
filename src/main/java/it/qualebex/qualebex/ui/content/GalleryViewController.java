/*
 * Drives a horizontal strip of thumbnails. The constructor puts a horizontal LinearLayoutManager
 * and the adapter on the given RecyclerView, and setImages replaces the images. Each row loads the
 * mid-quality landscape version of its picture. Each holder keeps a reference to its adapter and
 * gets a click listener built with itself.
 */
package it.qualebex.qualebex.ui.content;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.listeners.ActionClickListener2;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.utils.ImageLoader;

/** A horizontal strip of thumbnails; a tap opens the gallery on that picture. */
public class GalleryViewController
{
    public final RecyclerView list;
    /**
     * Created with the controller and attached in the constructor, so setImages works at once.
     */
    public final GalleryAdapter adapter = new GalleryAdapter();

    public GalleryViewController(RecyclerView list)
    {
        this.list = list;
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    public void setImages(List<ContentImage> images)
    {
        // Copies the given list, so later changes to it are not shown; a full rebind follows.
        adapter.images.clear();
        adapter.images.addAll(images);
        adapter.notifyDataSetChanged();
    }

    public static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>
    {
        public final List<ContentImage> images = new ArrayList<>();

        @NonNull
        @Override
        public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // The thumbnail layout's root must be an ImageView, because it is cast to one here and
            // again in onBindViewHolder.
            return new GalleryViewHolder(this, (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_thumb, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position)
        {
            // Loads the landscape image at Quality.MID; the position is the index into images.
            ImageLoader.load(images.get(position).getLandscape(ContentImage.Quality.MID), (ImageView) holder.itemView);
        }

        @Override
        public int getItemCount()
        {
            return images.size();
        }

        public static class GalleryViewHolder extends RecyclerView.ViewHolder
        {
            public final GalleryAdapter adapter;

            public GalleryViewHolder(GalleryAdapter adapter, ImageView view)
            {
                super(view);
                this.adapter = adapter;
                view.setOnClickListener(new ActionClickListener2(this, 2));
            }
        }
    }
}
