// Stand-in for ExoPlayer's transformer module (com.google.android.exoplayer2.transformer, not
// served for 2.19.1 here): only the listener the app delivers errors to.
package com.google.android.exoplayer2.transformer;

import com.google.android.exoplayer2.MediaItem;

public final class Transformer {

    private Transformer() {
    }

    public interface Listener {
        void onTransformationError(MediaItem inputMediaItem, TransformationException exception);
    }
}
