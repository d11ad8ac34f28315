/*
 * Builds a vertical list with the block title on top and one row per news item. The title and
 * every row open the block's action, so all rows lead to the same channel and not to their own
 * news.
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

import app.ui.listeners.ChannelRowClickListener;
import app.ui.listeners.SwitchClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;

/******************************************************************************************
 * The headline block: the channel's title and its news; every tap opens the channel.
 ******************************************************************************************/
public class HeadlineFragment extends BlockFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_list, container, false);
        TextView title = view.findViewById(R.id.block_title);
        title.setText(block.getTitle());
        // The title uses ChannelRowClickListener, while the rows below use SwitchClickListener.
        // Both get the block's action, not a single news item.
        title.setOnClickListener(new ChannelRowClickListener(this, block.getAction(), 4));
        LinearLayout list = view.findViewById(R.id.block_items);
        for (BlockItemNews news : block.getNewsItems()) {
            // The row is inflated against the list so it takes the list's layout params, but it is
            // not attached until the addView call below.
            View row = inflater.inflate(R.layout.item_block_news, list, false);
            ((TextView) row.findViewById(R.id.block_news_title)).setText(news.getTitle());
            // showImage clears the row's image first, so a news item without an image shows none.
            showImage(news, row.findViewById(R.id.block_news_image));
            row.setOnClickListener(new SwitchClickListener(this, block.getAction(), 3));
            // With no news items the loop adds nothing, and only the title shows.
            list.addView(row);
        }
        return view;
    }
}
