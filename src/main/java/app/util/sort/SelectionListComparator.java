/*
 * Comparator over lists of Format, shared through INSTANCE. Both arguments must be non-empty
 * lists, because each key takes a maximum with Collections.max, which throws
 * NoSuchElementException on an empty list.
 */
package app.util.sort;

import app.track.SecondaryTrackComparator;

import com.google.android.exoplayer2.Format;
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
        // ComparisonChain returns the first non-zero key, so list size counts only when the
        // primary maxima tie, and the secondary maxima decide only when sizes tie too.
        return ComparisonChain.start().compare(
                (Format)Collections.max(list1, PrimaryTrackComparator.INSTANCE),
                (Format)Collections.max(list2, PrimaryTrackComparator.INSTANCE), PrimaryBestComparator.INSTANCE).compare(
                list1.size(), list2.size()).compare(
                (Format)Collections.max(list1, SecondaryTrackComparator.INSTANCE),
                (Format)Collections.max(list2, SecondaryTrackComparator.INSTANCE), SecondaryBestComparator.INSTANCE).result();
    }

    public static final SelectionListComparator INSTANCE = new SelectionListComparator();
}
