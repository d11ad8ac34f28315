/*
 * Picks and builds the home-page block fragment that matches a block's type, and gives each
 * subclass the parsed block plus two helpers. forBlock stores the block's JSON as a string in the
 * fragment arguments, and onCreate parses it back into the block field. Subclasses read that field
 * in onCreateView, which the fragment lifecycle runs after onCreate. Because the arguments carry
 * the data, a fragment the framework recreates rebuilds the same block without help from outside.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import it.qualebex.network.uielements.CoreFragment;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.activities.ChannelActivity;
import it.qualebex.qualebex.utils.ImageLoader;

/******************************************************************************************
 * A block of a home page; the block travels in the arguments as its JSON.
 ******************************************************************************************/
public abstract class BlockFragment extends CoreFragment {

    /**
     * Null until onCreate has run. After that, it is rebuilt from the "block" argument each time
     * the fragment is created.
     */
    public Block block;

    /** The fragment that shows a block of the given type. */
    public static BlockFragment forBlock(Block block) {
        BlockFragment fragment;
        // Any type not listed here, including an unknown or new one, falls through to
        // EventsFragment.
        switch (block.getType()) {
            case "headline": fragment = new HeadlineFragment(); break;
            case "dossier": fragment = new PremiumNewsDoubleFragment(); break;
            case "gallery": fragment = new ImageGalleryFragment(); break;
            case "social": fragment = new SocialFragment(); break;
            case "video": fragment = new SingleVideoFragment(); break;
            default: fragment = new EventsFragment();
        }
        Bundle args = new Bundle();
        // The block goes in as its JSON text and not as an object, so onCreate must parse it back
        // under the same "block" key.
        args.putString("block", block.json.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requireArguments throws if the fragment has no arguments at all, so subclasses must
            // be created through forBlock.
            block = new Block(new JSONObject(requireArguments().getString("block")), requireContext());
        } catch (JSONException e) {
            // Malformed JSON is not recoverable here, so the fragment fails at creation instead of
            // showing an empty block.
            throw new IllegalArgumentException(e);
        }
    }

    public void openChannel(Channel channel) {
        // Nothing happens when the block has no channel or the fragment is no longer attached to a
        // context.
        if (channel != null && getContext() != null) ChannelActivity.open(getContext(), channel);
    }

    public static void showImage(BlockItemNews news, ImageView view) {
        // The view is cleared first, so a view that is reused or filled again never keeps an older
        // picture while loading, or when this news has no image.
        view.setImageDrawable(null);
        if (news.getImage() != null) ImageLoader.load(news.getImage().getLandscape(ContentImage.Quality.MID), view);
    }
}
