/*
 * Builds a horizontal row with one equal-width tile per news item under the block title. Each tile
 * gets a click listener chosen by whether that item has a video. Every item in the block becomes a
 * tile, unlike the dossier block, which stops at two.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.clicklisteners.ChannelProfileFilterGalleryClickListener;
import app.clicklisteners.SocialClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;

/******************************************************************************************
 * The social block: a row of posts; a photo opens in the gallery, a video full screen.
 ******************************************************************************************/
public class SocialFragment extends BlockFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_list, container, false);
        ((TextView) view.findViewById(R.id.block_title)).setText(block.getTitle());
        LinearLayout list = view.findViewById(R.id.block_items);
        list.setOrientation(LinearLayout.HORIZONTAL);
        // There is no cap here, so every post gets a tile, and an empty block shows only its
        // title.
        for (BlockItemNews news : block.getNewsItems()) {
            View tile = inflater.inflate(R.layout.item_block_news, list, false);
            // Width 0 with weight 1 shares the row evenly. With four posts, each tile takes a
            // quarter of the width.
            tile.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            ((TextView) tile.findViewById(R.id.block_news_title)).setText(news.getTitle());
            showImage(news, tile.findViewById(R.id.block_news_image));
            // The choice is made per tile: only items whose getVideo() is not null use
            // SocialClickListener. All others go to the gallery listener.
            tile.setOnClickListener(news.getVideo() != null ? new SocialClickListener(this, news, 2)
                    : new ChannelProfileFilterGalleryClickListener(this, news, 3));
            list.addView(tile);
        }
        return view;
    }
}
