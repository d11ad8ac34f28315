/*
 * Completion handler for a batch of four requests that fill the channels screen: blocks, channels,
 * featured and dossier. On overall failure it stops the refresh spinner and shows an error toast,
 * leaving the progress view as it is. On success it builds one BlockChannel for each block that
 * has news items, pairing the block's first item with the whole channel list. It then applies the
 * featured and dossier sections when present, notifies the adapter once and swaps the progress
 * view for the refresh layout.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.BlockChannel;
import it.qualebex.qualebex.ui.fragments.ChannelsFragment;
import it.qualebex.network.MultipleCoreRequests;

import java.util.ArrayList;
import java.util.List;

public final class ChannelsLoadFinishedListener implements MultipleCoreRequests.MultipleCoreRequestsResponse {
    public final ChannelsFragment fragment;

    public final MultipleCoreRequests.CtrlRequest blocksRequest;

    public final MultipleCoreRequests.CtrlRequest channelsRequest;

    public final MultipleCoreRequests.CtrlRequest featuredRequest;

    public final MultipleCoreRequests.CtrlRequest dossierRequest;

    public final void onAllFinished(boolean success) {
        if (!success) {
            fragment.swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(fragment.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
            return;
        }

        // A null blocks result and a result where no block has news items both end in the error
        // toast, but the featured and dossier results below are still applied.
        if (blocksRequest.getResult() != null) {
            List<BlockChannel> blocks = new ArrayList<>();
            for (Block block : (List<Block>) blocksRequest.getResult()) {
                if (block.getNewsItems().size() != 0) {
                    // Example: blocks [A with 3 items, B with 0 items] give one entry built from
                    // A's first item, and every entry shares the same channels result.
                    blocks.add(
                            new BlockChannel(block.getNewsItems().get(0), (List) channelsRequest.getResult()));
                }
            }

            if (!blocks.isEmpty()) {
                fragment.channelsAdapter.setData(blocks);
            } else {
                Toast.makeText(fragment.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(fragment.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
        }

        if (featuredRequest.getResult() != null) {
            fragment.channelsAdapter.setFeatureChannel((List) featuredRequest.getResult());
        }

        if (dossierRequest.getResult() != null) {
            fragment.channelsAdapter.setDossierChannel((List) dossierRequest.getResult());
        }

        // The adapter is notified once, after all the setters have run.
        fragment.channelsAdapter.notifyDataSetChanged();
        fragment.progressView.setVisibility(View.GONE);
        fragment.swipeRefreshLayout.setVisibility(View.VISIBLE);
        fragment.swipeRefreshLayout.setRefreshing(false);
    }

    public ChannelsLoadFinishedListener(ChannelsFragment fragment, MultipleCoreRequests.CtrlRequest blocksRequest,
                                        MultipleCoreRequests.CtrlRequest channelsRequest, MultipleCoreRequests.CtrlRequest
                                                featuredRequest, MultipleCoreRequests.CtrlRequest dossierRequest) {
        this.fragment = fragment;
        this.blocksRequest = blocksRequest;
        this.channelsRequest = channelsRequest;
        this.featuredRequest = featuredRequest;
        this.dossierRequest = dossierRequest;
    }
}
