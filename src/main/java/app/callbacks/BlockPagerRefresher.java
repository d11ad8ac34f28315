/*
 * Runnable that reloads the home blocks for the fragment's page index and hands the results to the
 * fragment's own blocks listener; pageIndex is read when the runnable runs, not when it is built.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;

public final class BlockPagerRefresher implements Runnable {
    public final BlockPagerFragment fragment;

    public final void run() {
        this.fragment.blocksController.getHomeBlocks(Integer.valueOf(this.fragment.pageIndex), this.fragment.blocksListener);
    }

    public BlockPagerRefresher(BlockPagerFragment fragment) {
        this.fragment = fragment;
    }
}
