/*
 * Robolectric tests that run AudioDispatchTask directly with a kind, a target and an argument,
 * then check the target's visible state. The dart helper returns a Messenger that records each
 * channel name and message into sent and replies only when given an answer. settle drains the main
 * looper, waits for a task on the background executor and drains the looper again, so posted work
 * lands before the asserts.
 */
package app.audio;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import analytics.AnalyticsDispatcher;
import android.media.*;
import android.net.Uri;
import android.os.*;
import app.emoji.support.VariationSelectorReader;
import bridge.DartApi;
import channel.UploadRequest;
import common.Holder;
import components.*;
import concurrency.*;
import events.EventAction;
import future.FutureBase;
import geocoding.*;
import hls.*;
import inject.ValueProvider;
import io.flutter.plugin.common.MethodChannel;
import java.util.*;
import java.util.concurrent.*;
import maps.*;
import messaging.Messenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import player.*;
import playlist.PlaylistBundle;
import plugin.ResultForwarder;
import renderer.AudioEventDispatcher;
import services.ServiceLocator;
import source.PeriodId;
import util.BackgroundExecutors;

@RunWith(RobolectricTestRunner.class)
public class AudioDispatchTaskTest {
    /**
     * Channel, then message, for every send in call order; JUnit makes a fresh instance for each
     * test.
     */
    final List<Object> sent = new ArrayList<>();

    /**
     * Runs synchronously on the calling thread, so the effects are visible right after.
     */
    static void run(int id, Object target, Object argument) {
        new AudioDispatchTask(id, target, argument).run();
    }

    Messenger dart(Object answer) {
        return (channel, message, reply) -> {
            sent.add(channel);
            sent.add(message);
            // With a null answer no reply is sent, as the geocoding test uses.
            if (answer != null) reply.reply(answer);
        };
    }

    @Test
    public void decoderStatsReachAnalytics() {
        AnalyticsDispatcher analytics = new AnalyticsDispatcher();
        PeriodId reading = new PeriodId();
        analytics.periodTracker.readingPeriod = reading;
        // Kind 0: the test expects event 1013, whose time entry carries the reading period set
        // just above and whose kind is 28.
        run(0, new AudioEventDispatcher(new ComponentCallbacks(new ComponentCallbacks.Player(analytics))), new DecoderStats());
        assertSame(reading, analytics.eventTimes.get(1013).periodId);
        assertEquals(28, analytics.events.get(1013).kind);
    }

    @Test
    public void routingChangeUpdatesCapabilities() throws Exception {
        AudioTrack track = new AudioTrack.Builder().build();
        CapabilitiesWatcher watcher = new CapabilitiesWatcher(RuntimeEnvironment.getApplication(), null);
        AudioOutputSink sink = new AudioOutputSink();
        sink.capabilitiesWatcher = watcher;
        UploadRequest request = new UploadRequest(null, null, null, null);
        request.target = new Holder(sink);
        request.handler = new Handler(Looper.getMainLooper());
        RoutingChangedListener listener = new RoutingChangedListener(request);
        request.routingListener = listener;
        track.addOnRoutingChangedListener(listener, (Handler) request.handler);
        AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder().build();
        ShadowAudioTrack.setRoutedDevice(speaker);
        // The first route change goes through the listener attached above and sets
        // watcher.routedDevice.
        settle();
        assertSame(speaker, watcher.routedDevice);
        Object first = watcher.capabilities;
        // Kind 1 with the device already routed leaves the capabilities object unchanged.
        run(1, request, speaker);
        assertSame(first, watcher.capabilities);
        // With the listener detached, the later change to HDMI must not reach the watcher.
        request.routingListener = null;
        ShadowAudioTrack.setRoutedDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI).build());
        settle();
        assertSame(speaker, watcher.routedDevice);
    }

    static void settle() throws Exception {
        idleMainLooper();
        // Blocks until a no-op on the background executor has run; the second idle picks up
        // anything posted back meanwhile.
        BackgroundExecutors.get().submit(() -> {}).get();
        idleMainLooper();
    }

    @Test
    public void tileRequestGoesToDart() {
        String api = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile";
        ServiceLocator locator = new ServiceLocator();
        locator.callbacks = new MapsCallbacks(dart(List.of("tile")), "x");
        locator.overlayId = "o1";
        VariationSelectorReader worker = new VariationSelectorReader(locator, 1, 2, 7);
        TilePoint point = new TilePoint();
        // Kind 7 sends on the api name with the ".x" suffix, passing the overlay id, the point and
        // 7 as a Long; it stores the reply "tile" and releases the latch.
        run(7, worker, point);
        assertEquals(List.of(api + ".x", List.of("o1", point, 7L)), sent);
        assertEquals("tile", worker.source);
        assertEquals(0, ((CountDownLatch) worker.latch).getCount());
        // With an empty suffix the channel is the bare api name, found at index 2 after the first
        // call's two entries.
        locator.callbacks = new MapsCallbacks(dart(List.of("tile")), "");
        run(7, new VariationSelectorReader(locator, 1, 2, 7), point);
        assertEquals(api, sent.get(2));
    }

    @Test
    public void resultsAreAnswered() {
        List<Object> answers = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object value) { answers.add(value); }
            public void error(String c, String m, Object d) {}
            public void notImplemented() {}
        };
        ArrayList<Object> list = new ArrayList<>(List.of(1));
        // Kind 8 answers the result directly, while kind 9 goes through ResultForwarder and passes
        // the same list object.
        run(8, result, "ok");
        run(9, new ResultForwarder(result), list);
        assertEquals(List.of("ok", list), answers);
    }

    @Test
    public void providersAreSetOnceOrQueued() {
        EventAction waiting = new EventAction(0);
        OptionalSlot slot = new OptionalSlot(waiting, OptionalSlot.EMPTY);
        ValueProvider provider = () -> "v";
        // Kind 10 fills an empty slot once: it sets delegate, clears handler and gives the
        // provider to the waiting action; a second run throws.
        run(10, slot, provider);
        assertSame(provider, slot.delegate);
        assertNull(slot.handler);
        assertSame(provider, waiting.provided);
        assertThrows(IllegalStateException.class, () -> run(10, slot, provider));
        LazyCollection set = new LazyCollection();
        // Kind 11 queues the provider before values exists, and adds its value "v" once values
        // does.
        run(11, set, provider);
        assertEquals(Set.of(provider), set.pending);
        set.values = new HashSet<>();
        run(11, set, provider);
        assertEquals(Set.of("v"), set.values);
    }

    @Test
    public void runnableGetsPriorityAndPolicy() throws Exception {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().build();
        List<String> seen = new ArrayList<>();
        Runnable probe = () -> seen.add(android.os.Process.getThreadPriority(0) + " " + StrictMode.getThreadPolicy());
        // A fresh thread keeps priority and policy changes out of the test thread.
        Thread thread = new Thread(() -> {
            run(12, new PriorityThreadFactory(10, policy), probe);
            run(12, new PriorityThreadFactory(5, null), probe);
        });
        thread.start();
        thread.join();
        // Expects priority 10, then 5, and the first run's policy still in force after the second
        // run, which passed null.
        assertEquals(List.of("10 " + policy, "5 " + policy), seen);
    }

    @Test
    public void callableCompletesFuture() {
        CompletableTask task = new CompletableTask();
        // Only the first value completes the task, so "late" is ignored; a null result is stored
        // as FutureBase.NULL, and a thrown exception is kept inside a Failure.
        run(13, (Callable<Object>) () -> "v", new Holder(task));
        run(13, (Callable<Object>) () -> "late", new Holder(task));
        assertEquals("v", task.value);
        CompletableTask empty = new CompletableTask();
        run(13, (Callable<Object>) () -> null, new Holder(empty));
        assertSame(FutureBase.NULL, empty.value);
        CompletableTask failed = new CompletableTask();
        Exception boom = new Exception("boom");
        run(13, (Callable<Object>) () -> { throw boom; }, new Holder(failed));
        assertSame(boom, ((FutureBase.Failure) failed.value).exception);
    }

    @Test
    public void hlsPlaylistsReload() {
        Uri variant = Uri.parse("v.m3u8"), other = Uri.parse("w.m3u8");
        PlaylistTracker tracker = new PlaylistTracker();
        tracker.owner = new PlaylistController(tracker);
        PlaylistBundle bundle = new PlaylistBundle(variant);
        tracker.bundles.put(variant, bundle);
        // Kind 14 loads the tracker's variant; kind 15 on a bundle with a load pending clears the
        // flag and records the other uri after it.
        run(14, new PlaylistLoadTask(tracker), new VariantEntry(variant));
        bundle.loadPending = true;
        run(15, bundle, other);
        assertFalse(bundle.loadPending);
        assertEquals(List.of(variant, other), bundle.loaded);
    }

    @Test
    public void geocodingRepliesGoToDart() {
        String listener = "dev.flutter.pigeon.geocoding_android.GeocodeListener.";
        DartApi api = new DartApi(dart(null));
        GeocodeCallback callback = new GeocodeCallback(new GeocodeHost(api));
        List<Object> addresses = List.of("a");
        // Kind 16 sends onError and kind 17 sends onGeocode, each with the callback and its
        // argument; once ignoreCalls is set, nothing more is sent, so sent stays at four entries.
        run(16, callback, "none");
        run(17, callback, addresses);
        assertEquals(List.of(listener + "onError", List.of(callback, "none"), listener + "onGeocode", List.of(callback, addresses)), sent);
        api.ignoreCalls = true;
        run(16, callback, "none");
        run(17, callback, addresses);
        assertEquals(4, sent.size());
    }
}
