/*
 * Builds a ViewPager whose page count comes from the server and whose pages are made on demand,
 * each a ScrollView wrapping a vertical column that is tracked by position in pages. Selecting a
 * page records pageIndex and runs a BlockPagerRefresher. blocksListener then removes the child
 * fragments already in the column at pageIndex and adds one BlockFragment per block. getHome shows
 * the progress view, and either outcome of the block load hides it. The first load is queued on
 * the view, so it runs after onCreateView has returned and the view is attached.
 */
package it.qualebex.qualebex.ui.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import app.callbacks.BlockPagerRefresher;
import app.ui.listeners.DispatchClickListener;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreFragment;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ChannelsCtrl;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.ui.fragments.blocks.BlockFragment;

/******************************************************************************************
 * The News tab: a pager of home pages, each a column of blocks loaded when the page is shown.
 ******************************************************************************************/
public class BlockPagerFragment extends CoreFragment {

    public ChannelsCtrl blocksController;
    /**
     * The page a block result is written into, set by page selection and by getHome; it is read
     * when the result arrives, not when the result was asked for.
     */
    public int pageIndex;
    /**
     * Starts at 1 so the pager shows one page before the count arrives, and the count is never set
     * below 1.
     */
    public int pageCount = 1;
    public ViewPager pager;
    public View progressView;
    /** The block column of each page made so far, by page index. */
    public final SparseArray<LinearLayout> pages = new SparseArray<>();

    /** Shows the blocks of the page asked for, replacing the page's old blocks. */
    public final CoreController.ParsedResponse<List<Block>> blocksListener = new CoreController.ParsedResponse<List<Block>>() {
        @Override
        public void onSuccess(List<Block> result) {
            progressView.setVisibility(View.GONE);
            // The pager may destroy a page before its answer comes back; then there is no column
            // and the result is dropped. isAdded guards the child fragment manager, which needs an
            // attached fragment.
            LinearLayout column = pages.get(pageIndex);
            if (column == null || !isAdded()) return;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Old blocks are matched to this page by the parent of their view, so blocks shown on
            // other pages are left in place.
            for (Fragment old : getChildFragmentManager().getFragments())
                if (old.getView() != null && old.getView().getParent() == column) transaction.remove(old);
            for (Block block : result) transaction.add(column.getId(), BlockFragment.forBlock(block));
            // commitNow applies the removals and additions together and at once, so the column
            // never shows old and new blocks side by side, and the next result already sees the
            // new fragments.
            transaction.commitNow();
        }

        @Override
        public void onError(String message) {
            progressView.setVisibility(View.GONE);
            if (getContext() != null) Toast.makeText(getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_pager, container, false);
        blocksController = new ChannelsCtrl(this);
        progressView = view.findViewById(R.id.block_progress);
        view.findViewById(R.id.block_home).setOnClickListener(new DispatchClickListener(this, 6));
        pager = view.findViewById(R.id.block_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int position) {
                ScrollView scroll = new ScrollView(parent.getContext());
                LinearLayout column = new LinearLayout(parent.getContext());
                column.setOrientation(LinearLayout.VERTICAL);
                // A transaction places a fragment by container id, so every column needs its own
                // generated id; with equal ids, blocks could land in the wrong page.
                column.setId(View.generateViewId());
                scroll.addView(column);
                parent.addView(scroll);
                // Lets blocksListener find the column for pageIndex; destroyItem removes the entry
                // again when the page goes away.
                pages.put(position, column);
                return scroll;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
                pages.remove(position);
                parent.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The object returned for each page is the ScrollView itself, so identity is the
                // match.
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
                new BlockPagerRefresher(BlockPagerFragment.this).run();
            }
        });
        blocksController.getHomePagesCount(new CoreController.ParsedResponse<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // For example, 4 gives four pages, while 0 or a negative count still gives one.
                pageCount = Math.max(1, result);
                // Makes the pager call getCount again and add the new pages.
                pager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
            }
        });
        view.post(new BlockPagerRefresher(this));
        return view;
    }

    /** Back to the first page, reloaded. */
    public void getHome() {
        // Jumps without animation. pageIndex is set by hand because onPageSelected is not called
        // when the pager is already on page 0.
        pager.setCurrentItem(0, false);
        pageIndex = 0;
        progressView.setVisibility(View.VISIBLE);
        new BlockPagerRefresher(this).run();
    }

    public boolean isFirstItem() {
        return pager.getCurrentItem() == 0;
    }

    public void goToFirstItem() {
        // Animated, unlike getHome, and it does not reload by itself; a reload follows only
        // through onPageSelected when the page actually changes.
        pager.setCurrentItem(0, true);
    }
}
