/*
 * Shows a single tile with the block's title and the image of its first news item. A tap passes
 * the whole block to RowClickListener.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.listeners.RowClickListener;
import it.qualebex.qualebex.R;

/******************************************************************************************
 * The image-gallery block: its first image and title; a tap opens the gallery's content.
 ******************************************************************************************/
public class ImageGalleryFragment extends BlockFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_block_news, container, false);
        ((TextView) view.findViewById(R.id.block_news_title)).setText(block.getTitle());
        // The first news item is only a source for the cover image. An empty list leaves the image
        // view as inflated.
        if (!block.getNewsItems().isEmpty()) showImage(block.getNewsItems().get(0), view.findViewById(R.id.block_news_image));
        view.setOnClickListener(new RowClickListener(this, block, 4));
        return view;
    }
}
