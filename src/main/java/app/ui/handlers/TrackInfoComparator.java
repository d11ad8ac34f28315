package app.ui.handlers;


import java.util.Comparator;

/**
 * Orders track formats by passing them to the delegate. Both arguments must be Formats, or the
 * cast throws.
 */
public
final
class TrackInfoComparator implements Comparator {

  public TrackInfoComparator (Comparator delegate){
    this.delegate = delegate;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // the track-selection dialog sorts by format: TrackSelectionView.init takes a Comparator<Format>
    return delegate.compare((com.google.android.exoplayer2.Format) o1, (com.google.android.exoplayer2.Format) o2);
  }

  public final Comparator delegate;
}
