/*
 * A stateless comparator shared through INSTANCE. It casts both arguments to ExoPlayer's Format
 * and compares their bitrate integers with KeyComparator.INTEGER.
 */
package app.track;

import com.google.android.exoplayer2.Format;

import java.util.Comparator;

import app.util.sort.KeyComparator;

/** Orders video formats by bitrate; an unknown bitrate (NO_VALUE) comes first. */
public final class SecondaryTrackComparator implements Comparator<Object> {

    public static final SecondaryTrackComparator INSTANCE = new SecondaryTrackComparator();

    @Override
    public int compare(Object a, Object b) {
        // An argument that is not a Format throws ClassCastException.
        return KeyComparator.INTEGER.compare(((Format) a).bitrate, ((Format) b).bitrate);
    }
}
