package app.ui.handlers;

import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.Comparator;

/**
 * Orders TrackSelectionView.b_2 items by passing their a() values to the delegate. Both arguments
 * must be b_2, or the cast throws.
 */
public
final
class TrackInfoComparator implements Comparator {

  public TrackInfoComparator (Comparator delegate){
    this.delegate = delegate;
  }

  @Override
  public int compare(Object o1, Object o2) {
    final Comparator delegate = this.delegate;
    TrackSelectionView.b_2 le = (TrackSelectionView.b_2) o1;
    TrackSelectionView.b_2 ge = (TrackSelectionView.b_2) o2;
    int j = TrackSelectionView.o;
    return delegate.compare(le.a(), ge.a());
  }

  public final Comparator delegate;
}
