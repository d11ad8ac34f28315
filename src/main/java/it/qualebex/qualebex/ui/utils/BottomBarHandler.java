/*
 * Every child of the bar gets a click listener that calls setSelectedIndex with notify on, so taps
 * and selections made in code share one path. selectedIndex is the only state, and showSelection
 * mirrors it into each tab's selected and activated flags.
 */
package it.qualebex.qualebex.ui.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * The main screen's bottom bar: its tabs are the children of a view group, in order News, Feed,
 * Channels, Notifications and Menu. A tap selects a tab and tells the listener; a tap on the
 * selected News or Feed tab is a re-tap.
 */
public class BottomBarHandler
{
    /**
     * Positions of the tabs among the bar's children. Index 4 and anything higher fall to
     * onProfileClick.
     */
    public static final int NEWS = 0;
    public static final int FEED = 1;
    public static final int CHANNELS = 2;
    public static final int NOTIFICATIONS = 3;
    public static final int PROFILE = 4;

    public interface OnBottomBarSelectListener
    {
        void onChannelClick();

        void onNewsClick();

        void onNewsReClick();

        void onFeedClick();

        void onFeedReClick();

        void onNotificationsClick();

        void onProfileClick();
    }

    public final ViewGroup bar;
    public final OnBottomBarSelectListener listener;
    /**
     * Starts at NEWS, so the first tap on News is reported as a re-tap, not a click.
     */
    private int selectedIndex = NEWS;

    public BottomBarHandler(ViewGroup bar, OnBottomBarSelectListener listener)
    {
        this.bar = bar;
        this.listener = listener;
        for (int i = 0; i < bar.getChildCount(); i++) {
            final int index = i;
            // The loop index is copied to a final local so that the lambda can use it.
            bar.getChildAt(i).setOnClickListener(v -> setSelectedIndex(index, true));
        }
        // Draws the starting NEWS selection before any tap.
        showSelection();
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /** Selects a tab; notify tells the listener as a tap would. */
    public void setSelectedIndex(int index, boolean notify)
    {
        // Compared before the index changes. A re-tap matters only for News and Feed; the other
        // tabs report a plain click either way.
        boolean reselected = index == selectedIndex;
        selectedIndex = index;
        showSelection();
        // With notify false only the look changes and no listener runs.
        if (!notify) return;
        switch (index) {
            case NEWS:
                if (reselected) listener.onNewsReClick(); else listener.onNewsClick();
                break;
            case FEED:
                if (reselected) listener.onFeedReClick(); else listener.onFeedClick();
                break;
            case CHANNELS:
                listener.onChannelClick();
                break;
            case NOTIFICATIONS:
                listener.onNotificationsClick();
                break;
            // PROFILE and any index above it land here.
            default:
                listener.onProfileClick();
        }
    }

    private void showSelection()
    {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            // Every tab is updated, so exactly one is marked when the index is in range and none
            // when it is not.
            tab.setSelected(i == selectedIndex);
            tab.setActivated(i == selectedIndex);
        }
    }
}
