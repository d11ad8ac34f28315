/*
 * Passes both arguments unchanged to the shared SecondaryTrackComparator instance and returns its
 * result, so the order is entirely that comparator's.
 */
package app.util.sort;

import java.util.Comparator;

import app.track.SecondaryTrackComparator;

/** Compares the best formats of two selections by bitrate. */
public final class SecondaryBestComparator implements Comparator<Object> {

    public static final SecondaryBestComparator INSTANCE = new SecondaryBestComparator();

    @Override
    public int compare(Object a, Object b) {
        return SecondaryTrackComparator.INSTANCE.compare(a, b);
    }
}
