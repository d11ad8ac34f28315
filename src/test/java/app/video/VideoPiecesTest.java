package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.transformer.TransformationException;
import com.google.android.exoplayer2.transformer.Transformer;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bridge.CallbackBridge;
import app.bridge.FeedListener;
import app.bridge.MediaItemCreator;
import app.bridge.MetadataCreator;
import app.bridge.PlayingState;
import app.events.PlaylistMetadataEvent;
import app.events.SeekBackIncrementEvent;
import app.ui.handlers.CssUtil;
import app.util.sort.KeyComparator;
import app.util.sort.SelectionListComparator;
import media.ebml.EbmlReader;

/** Jobs of the ExoPlayer pieces (A17) run the way the library runs them. */
@RunWith(RobolectricTestRunner.class)
public class VideoPiecesTest {

    @Test
    public void ebmlReaderReadsFixedWidthUnsignedIntegers() throws Exception {
        byte[] data = {0x01, (byte) 0xFF, 0x7F};
        ByteArrayDataSource source = new ByteArrayDataSource(data);
        source.open(new DataSpec(android.net.Uri.EMPTY));
        DefaultExtractorInput input = new DefaultExtractorInput(source, 0, data.length);
        assertEquals(511, new EbmlReader().readVarInt(input, 2));
    }

    @Test
    public void isPlayingEventReachesListener() {
        final boolean[] seen = {false};
        new FeedListener(new PlayingState(Player.STATE_READY, true, Player.PLAYBACK_SUPPRESSION_REASON_NONE))
                .invoke(new Player.Listener() {
                    @Override
                    public void onIsPlayingChanged(boolean isPlaying) {
                        seen[0] = isPlaying;
                    }
                });
        assertTrue(seen[0]);
        assertFalse(new PlayingState(Player.STATE_BUFFERING, true, 0).isPlaying());
    }

    @Test
    public void mediaItemAndAdStateRestoreFromBundles() {
        MediaItem item = new MediaItem.Builder().setMediaId("m1").build();
        MediaItem restored = (MediaItem) MediaItemCreator.MEDIA_ITEM_CREATOR.fromBundle(item.toBundle());
        assertEquals("m1", restored.mediaId);
        AdPlaybackState state = new AdPlaybackState("ads", 0L, 5_000_000L).withContentDurationUs(9_000_000L);
        AdPlaybackState back = (AdPlaybackState) MetadataCreator.AD_PLAYBACK_CREATOR.fromBundle(state.toBundle());
        assertEquals(2, back.adGroupCount);
        assertEquals(9_000_000L, back.contentDurationUs);
    }

    @Test
    public void downloadProgressIsAPercentage() {
        final float[] got = {0};
        new CallbackBridge((com.google.android.exoplayer2.offline.Downloader.ProgressListener) (length, downloaded, percent) -> got[0] = percent)
                .onProgress(10000, 2500, 0);
        assertEquals(25f, got[0], 0.001f);
    }

    @Test
    public void transformerErrorIsDelivered() {
        final TransformationException[] got = {null};
        TransformationException error = new TransformationException("failed", null);
        new PlaylistMetadataEvent(MediaItem.fromUri("https://video.local.example/a.mp4"), error, 1)
                .invoke((Transformer.Listener) (item, e) -> got[0] = e);
        assertEquals(error, got[0]);
    }

    @Test
    public void selectionListsCompareByBestFormat() {
        Format small = new Format.Builder().setWidth(640).setHeight(360).setAverageBitrate(800_000).build();
        Format big = new Format.Builder().setWidth(1920).setHeight(1080).setAverageBitrate(4_000_000).build();
        List<Format> a = new ArrayList<>(Arrays.asList(small));
        List<Format> b = new ArrayList<>(Arrays.asList(small, big));
        assertTrue(SelectionListComparator.INSTANCE.compare(a, b) < 0);
        assertTrue(SelectionListComparator.INSTANCE.compare(b, a) > 0);
    }

    @Test
    public void seekIncrementReachesListenerThroughListenerSet() {
        long[] got = {0};
        ListenerSet<AnalyticsListener> set = new ListenerSet<>(android.os.Looper.getMainLooper(), Clock.DEFAULT, (l, f) -> { });
        set.add(new AnalyticsListener() {
            @Override
            public void onSeekBackIncrementChanged(EventTime t, long ms) {
                got[0] = ms;
            }
        });
        set.sendEvent(16, new SeekBackIncrementEvent(null, 5000));
        assertEquals(5000, got[0]);
    }

    @Test
    public void cssHelpers() {
        assertEquals(".x,.x *", CssUtil.descendantSelector("x"));
        assertEquals("rgba(255,0,0,0.502)", CssUtil.toRgba(0x80FF0000));
    }

    @Test
    public void keySortPutsNoValueFirst() {
        List<Object> l = new ArrayList<>(Arrays.asList(3, -1, 1));
        l.sort(KeyComparator.INTEGER);
        assertEquals(Arrays.asList(-1, 1, 3), l);
    }
}
