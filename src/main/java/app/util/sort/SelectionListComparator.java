package app.util.sort;

import app.track.SecondaryTrackComparator;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.common.collect.ComparisonChain;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SelectionListComparator implements Comparator {
    // Compares the best element of each list, then the list sizes, then the best element under a second ordering.
    @Override
    public final int compare(Object left, Object right) {
        List list1 = (List)left;
        List list2 = (List)right;
        return ComparisonChain.start().compare(
                (DefaultTrackSelector.e_2)Collections.max(list1, DefaultTrackSelector.e_2::c),
                (DefaultTrackSelector.e_2)Collections.max(list2, PrimaryTrackComparator.INSTANCE), PrimaryBestComparator.INSTANCE).compare(
                list1.size(), list2.size()).compare(
                (DefaultTrackSelector.e_2)Collections.max(list1, SecondaryTrackComparator.INSTANCE),
                (DefaultTrackSelector.e_2)Collections.max(list2, DefaultTrackSelector.e_2::d), SecondaryBestComparator.INSTANCE).result();
    }

    public static final SelectionListComparator INSTANCE = new SelectionListComparator();
}
