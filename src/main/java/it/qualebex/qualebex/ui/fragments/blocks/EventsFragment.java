/*
 * Shows a single tile whose title and image come from the block. A tap on the tile goes to
 * BlockActionClickListener, which gets the whole block.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.clicklisteners.BlockActionClickListener;
import it.qualebex.qualebex.R;

/******************************************************************************************
 * The events, cinema and map blocks: a tile with the block's title and image; a tap opens
 * today's events for the day's events block, else the block's channel.
 ******************************************************************************************/
public class EventsFragment extends BlockFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_block_news, container, false);
        // optString gives an empty string when "featured" is missing, so the next line falls back
        // to the block's own title. For example, data {} shows getTitle(), while {"featured":"X"}
        // shows "X".
        String featured = block.getData().optString("featured");
        ((TextView) view.findViewById(R.id.block_news_title)).setText(featured.isEmpty() ? block.getTitle() : featured);
        // Only the first news item supplies the image. With no items, the image view keeps
        // whatever the layout gives it.
        if (!block.getNewsItems().isEmpty()) showImage(block.getNewsItems().get(0), view.findViewById(R.id.block_news_image));
        view.setOnClickListener(new BlockActionClickListener(this, block, 3));
        return view;
    }
}
