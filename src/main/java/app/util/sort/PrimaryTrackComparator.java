/*
 * Compares two Format objects by width times height and hands the two pixel counts to
 * KeyComparator.INTEGER; an argument of any other type fails the cast.
 */
package app.util.sort;

import com.google.android.exoplayer2.Format;

import java.util.Comparator;

/** Orders video formats by pixel count; an unknown size (NO_VALUE) comes first. */
public final class PrimaryTrackComparator implements Comparator<Object> {

    public static final PrimaryTrackComparator INSTANCE = new PrimaryTrackComparator();

    @Override
    public int compare(Object a, Object b) {
        return KeyComparator.INTEGER.compare(pixels((Format) a), pixels((Format) b));
    }

    static int pixels(Format format) {
        // A 1920 by 1080 format gives 2073600; if either side is unknown, the whole count is
        // NO_VALUE.
        return format.width == Format.NO_VALUE || format.height == Format.NO_VALUE ? Format.NO_VALUE : format.width * format.height;
    }
}
