/*
 * Comparator with two modes chosen by kind: kind 0 orders Integers ascending with -1 placed first,
 * and any other kind orders Strings by length, shortest first.
 */
package app.util.sort;

import java.util.Comparator;

public final class KeyComparator implements Comparator {

    public final int kind;

    public static final KeyComparator INTEGER = new KeyComparator(0);

    public static final KeyComparator STRING_LENGTH = new KeyComparator(1);

    @Override
    public final int compare(Object a, Object b) {
        switch(this.kind) {

            case 0:
                // -1 is ordered before every other value
                if ((Integer) a != -1) {
                    // Here a is not -1, so a sorts after a -1 in b; otherwise the plain difference
                    // decides, e.g. 3 against 5 gives -2.
                    return (Integer) b == -1 ? 1 : (Integer) a - (Integer) b;
                } else {
                    return (Integer) b == -1 ? 0 : -1;
                }

            default:
                return ((String)a).length() - ((String)b).length();
        }
    }

    public KeyComparator (int kind) {
        this.kind = kind;
    }
}
