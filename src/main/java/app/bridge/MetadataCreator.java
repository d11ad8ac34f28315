package app.bridge;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;

import java.util.ArrayList;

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

                AdPlaybackState.AdGroup[] adGroups;
                ArrayList<Bundle> adGroupBundles =
                        bundle.getParcelableArrayList(com.google.android.exoplayer2.util.Util.intToStringMaxRadix(1));
                // A missing group list yields zero ad groups rather than null.
                if (adGroupBundles == null) {
                    adGroups = new AdPlaybackState.AdGroup[0];
                } else {
                    adGroups = new AdPlaybackState.AdGroup[adGroupBundles.size()];
                    for (int j = 0; j < adGroupBundles.size(); j++) {
                        adGroups[j] = AdPlaybackState.AdGroup.CREATOR.fromBundle(adGroupBundles.get(j));
                    }
                }

                // Absent keys default to 0 for key 2, C.TIME_UNSET for key 3, and 0 from getInt
                // for key 4.
                long secondMark = bundle.getLong(com.google.android.exoplayer2.util.Util.intToStringMaxRadix(2), 0);
                long believe = bundle.getLong(com.google.android.exoplayer2.util.Util.intToStringMaxRadix(3), C.TIME_UNSET);
                int adAction = bundle.getInt(com.google.android.exoplayer2.util.Util.intToStringMaxRadix(4));

                // adsId is not stored in the bundle, so a restored state always has a null adsId; the
                // constructor is private, the library's creator builds the same state from the bundle.
                return AdPlaybackState.CREATOR.fromBundle(bundle);
        }
    }

    public MetadataCreator(int kind) {
        this.kind = kind;
    }
}
