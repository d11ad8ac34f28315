/*
 * Shows one attached file as a thumbnail, decoded straight from its path on each bind, and shows
 * the remove button only when editable is true. Both listeners are created once in the constructor
 * around the adapter and this holder: a long press goes to the long-click listener, and a tap on
 * remove goes to a row listener of kind 0.
 */
package it.qualebex.qualebex.dataHolder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ChannelRowClickListener;
import app.ui.listeners.MediaLongClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One attached media file of an upload: its thumbnail (images; other files show blank), a long
 * press enters edit mode, and in edit mode the remove button removes it.
 */
public class NewContentMediaHolder extends RecyclerView.ViewHolder
{
    public final ImageView image;
    public final View removeButton;

    public NewContentMediaHolder(View itemView, NewContentMediaAdapter adapter)
    {
        super(itemView);
        image = itemView.findViewById(R.id.upload_media_image);
        removeButton = itemView.findViewById(R.id.upload_media_remove);
        itemView.setOnLongClickListener(new MediaLongClickListener(adapter, this));
        removeButton.setOnClickListener(new ChannelRowClickListener(adapter, this, 0));
    }

    public void bind(String path, boolean editable)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side, which is a sixteenth of the pixels: a 4000x3000 photo
        // becomes 1000x750.
        options.inSampleSize = 4;
        Bitmap bitmap = null;
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException ignored) {
        }
        // bitmap stays null when the file is missing or unreadable, or when BitmapFactory cannot
        // decode its data. In every such case the image is cleared rather than keeping a recycled
        // row's picture.
        image.setImageBitmap(bitmap);
        removeButton.setVisibility(editable ? View.VISIBLE : View.GONE);
    }
}
