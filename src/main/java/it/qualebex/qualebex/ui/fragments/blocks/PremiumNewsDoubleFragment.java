/*
 * Lays out up to two news tiles of equal width in a horizontal row under the block title, plus a
 * visible "more" link set to the dossier label. Both tiles open the block's action channel through
 * openChannel. The "more" link goes to ShortcutClickListener instead.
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

import app.ui.listeners.ShortcutClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;

/******************************************************************************************
 * The dossier block: two news of the block's channel side by side and the Dossier shortcut.
 ******************************************************************************************/
public class PremiumNewsDoubleFragment extends BlockFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_list, container, false);
        TextView title = view.findViewById(R.id.block_title);
        title.setText(block.getTitle());
        LinearLayout list = view.findViewById(R.id.block_items);
        list.setOrientation(LinearLayout.HORIZONTAL);
        // Math.min caps the tiles at two and keeps a block with zero or one news item from reading
        // past the list. Three items give two tiles, one item gives one tile.
        for (int i = 0; i < Math.min(2, block.getNewsItems().size()); i++) {
            BlockItemNews news = block.getNewsItems().get(i);
            View tile = inflater.inflate(R.layout.item_block_news, list, false);
            // Width 0 with weight 1 splits the row evenly: two tiles get half each, and a single
            // tile fills the whole row.
            tile.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            ((TextView) tile.findViewById(R.id.block_news_title)).setText(news.getTitle());
            showImage(news, tile.findViewById(R.id.block_news_image));
            // Every tile opens the block's channel, not its own news. openChannel ignores a null
            // action.
            tile.setOnClickListener(v -> openChannel(block.getAction()));
            list.addView(tile);
        }
        View more = view.findViewById(R.id.block_more);
        ((TextView) more).setText(R.string.channel_dossier);
        // The link is made visible here, so the layout itself need not show it.
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(new ShortcutClickListener(this, 9));
        return view;
    }
}
