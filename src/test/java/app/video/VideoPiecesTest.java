/*
 * Robolectric tests for app classes that plug into ExoPlayer: EBML reading, event objects and
 * listener bridges, bundle creators, comparators, CSS helpers and the styled controls of
 * VideoFullscreenActivity. controls() builds the fullscreen activity and returns its controller
 * view, and idle() moves the paused main looper's clock forward so posted tasks run. Several tests
 * send events through ListenerSet and check what reaches the listener.
 */
package app.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.*;
import com.google.android.exoplayer2.analytics.*;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.source.*;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.trackselection.*;
import com.google.android.exoplayer2.transformer.TransformationException;
import com.google.android.exoplayer2.transformer.Transformer;
import com.google.android.exoplayer2.ui.*;
import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.upstream.*;
import com.google.android.exoplayer2.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.*;

import app.bridge.*;
import app.events.*;
import app.ui.handlers.*;
import app.util.sort.KeyComparator;
import app.util.sort.SelectionListComparator;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import media.ebml.EbmlReader;

/** Jobs of the ExoPlayer pieces (A17) run the way the library runs them. */
@RunWith(RobolectricTestRunner.class)
public class VideoPiecesTest {

    @Test
    public void ebmlReaderReadsFixedWidthUnsignedIntegers() throws Exception {
        // Two bytes are read big-endian: 0x01, 0xFF gives 0x01FF = 511; the third byte is left
        // unread.
        byte[] data = {0x01, (byte) 0xFF, 0x7F};
        ByteArrayDataSource source = new ByteArrayDataSource(data);
        // The source must be open before DefaultExtractorInput reads from it; the input spans
        // position 0 to length 3.
        source.open(new DataSpec(android.net.Uri.EMPTY));
        DefaultExtractorInput input = new DefaultExtractorInput(source, 0, data.length);
        assertEquals(511, new EbmlReader().readVarInt(input, 2));
    }

    @Test
    public void isPlayingEventReachesListener() {
        final boolean[] seen = {false};
        // Ready, playing when ready and no suppression make isPlaying true, which the listener
        // must receive.
        new FeedListener(new PlayingState(Player.STATE_READY, true, Player.PLAYBACK_SUPPRESSION_REASON_NONE))
                .invoke(new Player.Listener() {
                    @Override
                    public void onIsPlayingChanged(boolean isPlaying) {
                        seen[0] = isPlaying;
                    }
                });
        assertTrue(seen[0]);
        // Buffering is not playing even with playWhenReady true.
        assertFalse(new PlayingState(Player.STATE_BUFFERING, true, 0).isPlaying());
    }

    @Test
    public void mediaItemAndAdStateRestoreFromBundles() {
        MediaItem item = new MediaItem.Builder().setMediaId("m1").build();
        // Each creator must rebuild an equal object from toBundle's output.
        MediaItem restored = (MediaItem) MediaItemCreator.MEDIA_ITEM_CREATOR.fromBundle(item.toBundle());
        assertEquals("m1", restored.mediaId);
        AdPlaybackState state = new AdPlaybackState("ads", 0L, 5_000_000L).withContentDurationUs(9_000_000L);
        AdPlaybackState back = (AdPlaybackState) MetadataCreator.AD_PLAYBACK_CREATOR.fromBundle(state.toBundle());
        // The state was built with ad group times 0 and 5,000,000 µs, so two groups come back, and
        // the content duration survives the round trip.
        assertEquals(2, back.adGroupCount);
        assertEquals(9_000_000L, back.contentDurationUs);
        MediaItem.RequestMetadata r = new MediaItem.RequestMetadata.Builder().setMediaUri(Uri.parse("v:a")).setSearchQuery("q").build();
        assertEquals(r, MetadataCreator.REQUEST_METADATA_CREATOR.fromBundle(r.toBundle()));
    }

    @Test
    public void downloadProgressIsAPercentage() {
        final float[] got = {0};
        // The percent passed in is 0, yet 25 arrives: 2500 of 10000 bytes gives 25.
        new CallbackBridge((com.google.android.exoplayer2.offline.Downloader.ProgressListener) (length, downloaded, percent) -> got[0] = percent)
                .onProgress(10000, 2500, 0);
        assertEquals(25f, got[0], 0.001f);
    }

    @Test
    public void transformerErrorIsDelivered() {
        final TransformationException[] got = {null};
        TransformationException error = new TransformationException("failed", null);
        // The event carries the item, the error and 1; the listener must get the same exception
        // object.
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
        // The list that also holds the 1920x1080 format ranks above the one holding only 640x360,
        // whichever side it is on.
        assertTrue(SelectionListComparator.INSTANCE.compare(a, b) < 0);
        assertTrue(SelectionListComparator.INSTANCE.compare(b, a) > 0);
    }

    @Test
    public void seekIncrementReachesListenerThroughListenerSet() {
        long[] got = {0};
        // The third argument handles the end of an iteration and does nothing here.
        ListenerSet<AnalyticsListener> set = new ListenerSet<>(Looper.getMainLooper(), Clock.DEFAULT, (l, f) -> { });
        set.add(new AnalyticsListener() {
            @Override
            public void onSeekBackIncrementChanged(EventTime t, long ms) {
                got[0] = ms;
            }
        });
        // The assertion follows directly with no idling, so the listener is called during
        // sendEvent.
        set.sendEvent(16, new SeekBackIncrementEvent(null, 5000));
        assertEquals(5000, got[0]);
    }

    @Test
    public void cssHelpers() {
        assertEquals(".x,.x *", CssUtil.descendantSelector("x"));
        // 0x80FF0000 has alpha 0x80 = 128, and 128/255 = 0.50196 rounds to 0.502, with red 255 and
        // green and blue 0.
        assertEquals("rgba(255,0,0,0.502)", CssUtil.toRgba(0x80FF0000));
    }

    @Test
    public void keySortPutsNoValueFirst() {
        List<Object> l = new ArrayList<>(Arrays.asList(3, -1, 1));
        l.sort(KeyComparator.INTEGER);
        // Sorted ascending: 3, -1, 1 becomes -1, 1, 3.
        assertEquals(Arrays.asList(-1, 1, 3), l);
    }

    private static StyledPlayerControlView controls() {
        // The activity starts with an empty intent; the controller is looked up inside the player
        // view.
        return Robolectric.buildActivity(VideoFullscreenActivity.class, new Intent()).setup().get().videoPlayer.playerView.findViewById(R.id.exo_controller);
    }

    private static void idle(int ms) {
        // Moves the paused main looper's clock and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    @Test
    public void controlsOverflowFadeAndAutoHide() {
        StyledPlayerControlView c = controls();
        View extra = c.findViewById(R.id.exo_extra_controls_scroll_view);
        // The overflow show button's handler makes the extra controls visible; the hide handler
        // then makes them INVISIBLE.
        new ActionClickListener(c, 0).onClick(c.findViewById(R.id.exo_overflow_show));
        assertEquals(View.VISIBLE, extra.getVisibility());
        new DispatchClickListener(c, 0).onClick(c.findViewById(R.id.exo_overflow_hide));
        assertEquals(View.INVISIBLE, extra.getVisibility());
        ValueAnimator n = ValueAnimator.ofFloat(0, 1);
        n.addUpdateListener(new ControlsFadeListener(c));
        n.addUpdateListener(new AnimationUpdateListener(c));
        // The extra controls get a width of 100 so the half-way fraction moves them 50 to the
        // right.
        extra.layout(0, 0, 100, 10);
        n.setCurrentFraction(0.5f);
        assertEquals(50f, extra.getTranslationX(), 0.01f);
        // At fraction 0.5 the background, center and minimal controls are expected at alpha 0.5.
        for (int id : new int[]{R.id.exo_controls_background, R.id.exo_center_controls, R.id.exo_minimal_controls})
            assertEquals(0.5f, c.findViewById(id).getAlpha(), 0.01f);
        // Each runnable is run on freshly shown controls and must leave them hidden after one more
        // second.
        for (Runnable r : new Runnable[]{new AnimatorStartRunnable(c), new SwitchRunnable(c, 0)}) {
            c.show();
            idle(1000);
            r.run();
            idle(1000);
            assertFalse(c.isVisible());
        }
    }

    @Test
    public void resizeSwitchesMinimalMode() {
        StyledPlayerControlView c = controls();
        c.addOnLayoutChangeListener(new ControlsLayoutListener(c));
        View bar = c.findViewById(R.id.exo_bottom_bar), min = c.findViewById(R.id.exo_minimal_controls);
        for (int s : new int[]{100, 2000}) {
            // 1 << 30 is MeasureSpec's EXACTLY mode, so the controls are measured at exactly s by
            // s.
            int e = s | 1 << 30;
            c.measure(e, e);
            c.layout(0, 0, s, s);
            // idle(0) runs tasks posted during layout before the checks.
            idle(0);
            // At 100 the controls are minimal, showing the minimal controls and hiding the bottom
            // bar; at 2000 the reverse; the center controls show in both.
            assertEquals(s < 999, tasks.ControlsLayoutRunnable.isMinimal(c));
            assertEquals(s < 999 ? View.VISIBLE : View.INVISIBLE, min.getVisibility());
            assertEquals(View.VISIBLE, c.findViewById(R.id.exo_center_controls).getVisibility());
            assertEquals(s < 999 ? View.INVISIBLE : View.VISIBLE, bar.getVisibility());
        }
    }

    @Test
    public void settingsSpeedAudioSubtitles() {
        StyledPlayerControlView c = controls();
        Player p = c.getPlayer();
        // The settings click must open a popup window.
        new NavigationClickListener(c, 0).onClick(c);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        TrackGroup audio = new TrackGroup(new Format.Builder().setSampleMimeType("audio/raw").build());
        TrackGroup text = new TrackGroup(new Format.Builder().setSampleMimeType("text/vtt").build());
        // Sets overrides for an audio and a text group and disables one track type, so the next
        // handlers have state to clear.
        p.setTrackSelectionParameters(p.getTrackSelectionParameters().buildUpon().addOverride(new TrackSelectionOverride(audio, 0))
                .addOverride(new TrackSelectionOverride(text, 0)).setTrackTypeDisabled(1, true).build());
        // This handler must re-enable that track type and drop the audio override, leaving only
        // the text override.
        new WizardClickListener(c, 0).onClick(c);
        TrackSelectionParameters t = p.getTrackSelectionParameters();
        assertFalse(t.disabledTrackTypes.contains(1));
        assertEquals(Collections.singleton(text), t.overrides.keySet());
        // This handler must clear every override and set the ignored text selection flags to -3.
        new SupportClickListener(c, 0).onClick(c);
        t = p.getTrackSelectionParameters();
        assertTrue(t.overrides.isEmpty());
        assertEquals(-3, t.ignoredTextSelectionFlags);
    }

    @Test
    public void trackSortAndRandomSelection() {
        Format b = new Format.Builder().setSampleMimeType("audio/raw").setLabel("b").build(), a = b.buildUpon().setLabel("a").build();
        TrackGroup g = new TrackGroup(b, a);
        TrackSelectionView v = new TrackSelectionView(controls().getContext());
        v.init(Collections.singletonList(new Tracks.Group(g, false, new int[]{4, 4}, new boolean[2])), false, Collections.emptyMap(),
                new TrackInfoComparator((x, y) -> ((Format) x).label.compareTo(((Format) y).label)), null);
        assertEquals("a", ((TextView) v.getChildAt(4)).getText().toString());
        ExoTrackSelection[] s = TrackSelectionUtil.createTrackSelectionsForDefinitions(new ExoTrackSelection.Definition[]{
                new ExoTrackSelection.Definition(g, 0, 1), new ExoTrackSelection.Definition(g, 1)}, new CallbackBridge(new RandomTrackSelection.Factory()));
        assertTrue(s[0] instanceof RandomTrackSelection);
    }

    @Test
    public void eachEventReachesItsListener() {
        StringBuilder got = new StringBuilder();
        // One proxy stands for all three listener interfaces and records each called method's
        // name.
        Object l = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{AnalyticsListener.class, Player.Listener.class, DrmSessionEventListener.class}, (p, m, a) -> {
            // Characters 2 to 8 drop "on" and keep seven letters: "onLoadStarted" gives "LoadSta".
            // onEvents is skipped since it follows many events.
            if (!m.getName().equals("onEvents")) got.append(m.getName().substring(2, 9)).append(' ');
            return null;
        });
        ListenerSet<Object> set = new ListenerSet<>(Looper.getMainLooper(), Clock.DEFAULT, (x, f) -> { });
        set.add(l);
        Player player = controls().getPlayer();
        // Every event is sent with flag 0; the expected string fixes both which callback each
        // event calls and their order.
        for (ListenerSet.Event e : new ListenerSet.Event[]{new LoadStartedEvent(null, null, null), new EditUserFollowResponse(null, null, null),
                new LoadErrorEvent(null, null, null, null, true), new EditFollowResponse(null, null, null), new EventDispatchWrapper(null, null, 0),
                new VideoDecoderReleasedEvent(null, null), new AudioPositionEvent(null, 7), new TracksChangedEvent(null, null),
                new DeviceVolumeEvent(null, 3, true), new DeviceInfoEvent(null, null, 0), new DeviceInfoEvent(null, null, 1),
                new EventDispatchWrapper(null, null, 1), new SeekForwardIncrementEvent(null, 9), new MaxSeekToPreviousEvent(null, 4),
                new MediaItemTransitionEvent(null, null, 2), new PlaylistMetadataEvent(null, null, 0), new FilteredActivityResponse(null, null),
                new VideoFrameProcessingOffsetEvent(null, 5, 6), new CallbackBridge(null), new DispatchingListener(player, 0)})
            set.sendEvent(0, e);
        DrmSessionEventListener.EventDispatcher d = new DrmSessionEventListener.EventDispatcher();
        d.addEventListener(new Handler(Looper.getMainLooper()), (DrmSessionEventListener) l);
        // FeedListener.accept must drive the DRM dispatcher, whose handler posts to the main
        // looper.
        new FeedListener(null).accept(d);
        DefaultAnalyticsCollector c = new DefaultAnalyticsCollector(Clock.DEFAULT);
        c.addListener((AnalyticsListener) l);
        c.setPlayer(player, Looper.getMainLooper());
        // The collector's callback is posted, so idle(0) must run before the check.
        new DeferredActionRunnable(c, 0).run();
        idle(0);
        // Two DeviceInfoEvent kinds and two EventDispatchWrapper kinds call different callbacks,
        // hence the separate entries.
        assertEquals("LoadSta LoadCan LoadErr AudioIn AudioIn AudioDe VideoDe AudioPo TracksC DeviceV DeviceI AudioSi DrmSess SeekFor "
                + "MaxSeek MediaIt Playlis Playbac VideoFr MediaMe Availab DrmSess PlayerR ", got.toString());
    }
}
