/*
 * open routes a channel by type: events, films and map channels go to their own screens, and every
 * other type comes here. start flattens the channel into string extras, and onCreate rebuilds a
 * Channel from them and shows its title. On first creation only, onCreate adds a ContentsFragment
 * and asks it for page 1. The fragment loads pages through ChannelsCtrl with the rebuilt channel,
 * which it reads from its activity, so it works only inside ChannelActivity.
 */
package it.qualebex.qualebex.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ChannelsCtrl;
import it.qualebex.qualebex.core.models.ApiURL;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.ui.core.RecyclerFragment;
import it.qualebex.qualebex.ui.filtered.content.SearchContentsAdapter;
import it.qualebex.qualebex.ui.filtered.events.EventsActivity;
import it.qualebex.qualebex.ui.filtered.films.FilmsActivity;
import it.qualebex.qualebex.ui.map.ChannelMapActivity;

/******************************************************************************************
 * A channel's contents, paged from its content URL, under the channel's title.
 ******************************************************************************************/
public class ChannelActivity extends CoreActivity {

    /**
     * The page length asked of the server, also used to tell a full page from the last one.
     */
    public static final int PAGE_SIZE = 10;

    public Channel channel;

    /** Opens a channel where its type is shown: events, films, map, or this list. */
    public static void open(Context context, Channel channel) {
        switch (channel.getChannelType()) {
            case EVENTS_CHANNEL: EventsActivity.open(context, null); break;
            case FILMS_CHANNEL: FilmsActivity.open(context); break;
            case MAP_CHANNEL: ChannelMapActivity.start(context); break;
            default: start(channel, context);
        }
    }

    /**
     * The channel travels as strings: its type by enum name and its content URL as parsed text.
     */
    public static void start(Channel channel, Context context) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("type", channel.getChannelType().name());
        intent.putExtra("name", channel.getName());
        intent.putExtra("title", channel.getTitle());
        intent.putExtra("base", channel.getBaseUrl());
        intent.putExtra("url", channel.getContentUrl().parse());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        Intent intent = getIntent();
        // valueOf needs the exact name written by start; a missing or unknown type throws.
        channel = new Channel(intent.getStringExtra("base"), Channel.ChannelTypes.valueOf(intent.getStringExtra("type")), this);
        channel.setName(intent.getStringExtra("name"));
        channel.setTitle(intent.getStringExtra("title"));
        channel.setContentUrl(new ApiURL(intent.getStringExtra("url")));
        ((TextView) findViewById(R.id.channel_title)).setText(channel.getTitle());
        findViewById(R.id.channel_back).setOnClickListener(view -> finish());
        // After recreation the fragment manager restores the fragment, so adding another would
        // duplicate it.
        if (savedInstanceState == null) {
            ContentsFragment fragment = new ContentsFragment();
            // commitNow attaches the fragment synchronously, so requestFirstPage can reach its
            // activity right after.
            getSupportFragmentManager().beginTransaction().replace(R.id.channel_content, fragment).commitNow();
            fragment.requestFirstPage();
        }
    }

    /******************************************************************************************
     * The channel's contents: a count row, then the content rows, PAGE_SIZE at a time.
     ******************************************************************************************/
    public static class ContentsFragment extends RecyclerFragment {

        public SearchContentsAdapter adapter;

        @Override
        public RecyclerView.Adapter<?> getAdapter() {
            // Created on first request, when requireActivity can succeed.
            if (adapter == null) adapter = new SearchContentsAdapter((CoreActivity) requireActivity());
            return adapter;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void clear() {
            // Resets the total as well as the rows, so the count row shows zero.
            adapter.contents.clear();
            adapter.totalCount = 0;
            adapter.notifyDataSetChanged();
        }

        /** position counts the count row; pages are asked for at each PAGE_SIZE boundary, from 1. */
        @Override
        public boolean getPage(int position) {
            // Row 0 is the count row, so content row n sits at position n; positions 0 and 1 both
            // give i = 0.
            int i = Math.max(position - 1, 0);
            // Only the first row of a page starts a load. Position 11 gives i = 10 and page 2;
            // position 5 gives i = 4 and returns false.
            if (i % PAGE_SIZE != 0) return false;
            int page = i / PAGE_SIZE + 1;
            ChannelActivity activity = (ChannelActivity) requireActivity();
            new ChannelsCtrl(activity).getChannelContents(activity.channel, page, new CoreController.ParsedResponse<ChannelsCtrl.Page>() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onSuccess(ChannelsCtrl.Page result) {
                    // Page 1 replaces the list, so a reload doesn't append to old rows.
                    if (page == 1) adapter.contents.clear();
                    adapter.contents.addAll(result.items);
                    adapter.totalCount = result.total;
                    adapter.notifyDataSetChanged();
                    // A full page of 10 passes true for more and a shorter one passes false. If
                    // the last page holds exactly 10, one more request comes back empty.
                    onPageLoaded(true, result.items.size() == PAGE_SIZE);
                }

                @Override
                public void onError(String message) {
                    // A failed page passes false for both and changes no rows.
                    onPageLoaded(false, false);
                }
            });
            // True means a request was started for this position.
            return true;
        }
    }
}
