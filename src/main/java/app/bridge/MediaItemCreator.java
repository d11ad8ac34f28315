/*
 * Rebuilds a MediaItem from a Bundle whose fields sit under keys made by intToStringMaxRadix of 0
 * to 4, and also serves as a Consumer for DRM callbacks. Each absent sub-bundle falls back to the
 * library's UNSET or EMPTY value, so a bundle holding only an id still yields a valid item. kind
 * selects the Consumer action and is not read by fromBundle.
 */
package app.bridge;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.SampleQueue;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Consumer;

public final class MediaItemCreator implements Bundleable.Creator, Consumer {

    /**
     * Used as a Bundleable.Creator; through accept, kind 0 would take the release branch.
     */
    public static final MediaItemCreator MEDIA_ITEM_CREATOR = new MediaItemCreator(0);

    /**
     * Kind 2 matters only to accept, where it releases a DRM session reference.
     */
    public static final MediaItemCreator SAMPLE_QUEUE_RELEASER = new MediaItemCreator(2);

    public final int kind;

    @Override
    public final Bundleable fromBundle(Bundle mediaBundle) {

        // A missing id defaults through getString, so checkNotNull does not fail on an absent key.
        String id = Assertions.checkNotNull(mediaBundle.getString(com.google.android.exoplayer2.util.Util.intToStringMaxRadix(0), ""));

        Bundle livConfBundle = mediaBundle.getBundle(com.google.android.exoplayer2.util.Util.intToStringMaxRadix(1));
        // Key 1 holds the live configuration; a bundle without it gives LiveConfiguration.UNSET.
        MediaItem.LiveConfiguration livConfBuild =
                livConfBundle != null
                        ? MediaItem.LiveConfiguration.CREATOR.fromBundle(livConfBundle)
                        : MediaItem.LiveConfiguration.UNSET;

        Bundle metaBundle = mediaBundle.getBundle(com.google.android.exoplayer2.util.Util.intToStringMaxRadix(2));
        MediaMetadata
                metaBuild = metaBundle != null
                            ? MediaMetadata.CREATOR.fromBundle(metaBundle)
                            : MediaMetadata.EMPTY;

        Bundle clipPropBundle = mediaBundle.getBundle(com.google.android.exoplayer2.util.Util.intToStringMaxRadix(3));
        // Keys 3 and 4 hold clipping and request metadata, each restored by its own library
        // creator when present.
        MediaItem.ClippingProperties
                clipPropBuild = clipPropBundle != null
                                ? MediaItem.ClippingConfiguration.CREATOR.fromBundle(clipPropBundle)
                                : MediaItem.ClippingProperties.UNSET;

        Bundle reqMetaBundle = mediaBundle.getBundle(com.google.android.exoplayer2.util.Util.intToStringMaxRadix(4));
        MediaItem.RequestMetadata
                reqMetaBuild = reqMetaBundle != null
                               ? MediaItem.RequestMetadata.CREATOR.fromBundle(reqMetaBundle)
                               : MediaItem.RequestMetadata.EMPTY;


        // Only id, clipping, live configuration, metadata and request metadata are set, so the
        // rebuilt item carries no playback URI.
        return new MediaItem.Builder().setMediaId(id).setClippingConfiguration(clipPropBuild).setLiveConfiguration(livConfBuild).setMediaMetadata(metaBuild).setRequestMetadata(reqMetaBuild).build();
    }

    @Override
    public final void accept(Object listener) {
        // 1 sends drmKeysRemoved to an event dispatcher; 0, 2 or any other value releases a
        // session reference, so the argument's type must match kind.
        switch (kind) {
            case 1:
                ((DrmSessionEventListener.EventDispatcher) listener).drmKeysRemoved();
                return;
            default:
                ((com.google.android.exoplayer2.drm.DrmSessionManager.DrmSessionReference) listener).release();
                return;
        }
    }

    public MediaItemCreator(int kind) {
        this.kind = kind;
    }
}
