/*
 * Passes both arguments unchanged to the shared PrimaryTrackComparator, so they must be Format
 * objects and are ordered exactly as there.
 */
package app.util.sort;

import java.util.Comparator;

/** Compares the best formats of two selections by pixel count. */
public final class PrimaryBestComparator implements Comparator<Object> {

    public static final PrimaryBestComparator INSTANCE = new PrimaryBestComparator();

    @Override
    public int compare(Object a, Object b) {
        return PrimaryTrackComparator.INSTANCE.compare(a, b);
    }
}
