package app.bridge;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;

/**
 * kind 0 rebuilds RequestMetadata; every other kind rebuilds AdPlaybackState.
 */
public final class MetadataCreator implements Bundleable.Creator {

    public static final MetadataCreator REQUEST_METADATA_CREATOR = new MetadataCreator(0);

    public static final MetadataCreator AD_PLAYBACK_CREATOR = new MetadataCreator(1);

    public final int kind;

    @Override
    public final Bundleable fromBundle(Bundle bundle) {
        switch (kind) {
            case 0:
                // Absent keys leave the matching fields null.
                return new MediaItem.RequestMetadata.Builder()
                        .setMediaUri((Uri) bundle.getParcelable(com.google.android.exoplayer2.util.Util.intToStringMaxRadix(0)))
                        .setSearchQuery(bundle.getString(com.google.android.exoplayer2.util.Util.intToStringMaxRadix(1)))
                        .setExtras(bundle.getBundle(com.google.android.exoplayer2.util.Util.intToStringMaxRadix(2)))
                        .build();
            default:

                // adsId is not stored in the bundle, so a restored state always has a null adsId; the
                // constructor is private, the library's creator builds the same state from the bundle.
                return AdPlaybackState.CREATOR.fromBundle(bundle);
        }
    }

    public MetadataCreator(int kind) {
        this.kind = kind;
    }
}
