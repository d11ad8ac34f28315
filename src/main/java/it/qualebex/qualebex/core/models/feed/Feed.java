/*
 * Builds menu lines, each holding a localized title and the FeedType it triggers, and offers the
 * fixed two-line action menu for another user's profile.
 */
package it.qualebex.qualebex.core.models.feed;

import android.content.Context;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;

import java.util.ArrayList;

/**
 * One line of a feed menu or feed list: a title and the feed type it stands for.
 */
public class Feed
{
    private final String title;
    private final FeedModel.FeedType feedType;

    public Feed(String title, FeedModel.FeedType feedType)
    {
        this.title = title;
        this.feedType = feedType;
    }

    /**
     * The actions on another user's profile: follow or unfollow (USER), then block (UB_USER).
     */
    public static ArrayList<Feed> getUserTypeItemList(Context context, boolean following)
    {
        ArrayList<Feed> list = new ArrayList<>();
        // Only the title depends on following: a followed user is offered unfollow, otherwise
        // follow, and the type is USER in both cases.
        list.add(new Feed(context.getString(following ? R.string.tag_unfollow : R.string.tag_follow), FeedModel.FeedType.USER));
        list.add(new Feed(context.getString(R.string.feed_block_user), FeedModel.FeedType.UB_USER));
        return list;
    }

    public String getTitle() { return title; }

    public FeedModel.FeedType getFeedType() { return feedType; }
}
