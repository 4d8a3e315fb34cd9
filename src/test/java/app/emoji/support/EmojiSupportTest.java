/*
 * Runs many small tasks through DispatchRunnable, whose last constructor argument, a kind number
 * in the run() helper, selects what it does with the other three. Each test then checks the effect
 * on plain objects. The areas are emoji metadata and its trie, font loading through a content
 * provider, transport decoration, audio switching start-up, recording stop replies, state saving,
 * Sentry and renderer tasks, channel calls, push service intents, token deletion, push routing,
 * player queue updates and AudioTrack release. Most tasks run on the test thread. Token deletion
 * runs on a worker, so the test can answer the request it sends.
 */
package app.emoji.support;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.*;
import android.media.AudioTrack;
import android.os.*;
import app.audio.AudioSessionPool;
import audio.*;
import com.google.firebase.messaging.*;
import core.*;
import dispatch.*;
import font.MetadataSource;
import io.flutter.plugin.common.MethodChannel;
import io.sentry.*;
import java.nio.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.*;
import player.*;
import push.*;
import source.MediaPeriodId;
import state.*;
import tasks.*;
import transport.*;

@RunWith(RobolectricTestRunner.class)
public class EmojiSupportTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	final List<Object> log = new ArrayList<>();
	/**
	 * Records each success as "ok:<result>" and each error as "code:message" in the shared log;
	 * notImplemented records nothing.
	 */
	final MethodChannel.Result answers = new MethodChannel.Result() {
		public void success(Object r) { log.add("ok:" + r); }
		public void error(String c, String m, Object d) { log.add(c + ":" + m); }
		public void notImplemented() {}
	};

	/**
	 * Runs the task on the calling thread, so any effect that is not posted elsewhere is visible
	 * as soon as this returns.
	 */
	static void run(Object t, Object a, Object e, int kind) {
		new DispatchRunnable(t, a, e, kind).run();
	}

	// Root list, then items (id 0x1f600 + i, style i % 2); a null item has only an id.
	static ByteBuffer metadata(int[]... cps) {
		// 512 bytes fits the small lists used here. Longer codepoint lists would overflow the
		// buffer and throw.
		var b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0, 16).putShort(4, (short) 8).putShort(6, (short) 8).putShort(10, (short) 4).putInt(16, 12).putInt(20, 4).putInt(24, cps.length);
		short[] vt = {18, 16, 4, 8, 0, 0, 0, 0, 12, 6, 8, 4};
		for (int i = 0; i < vt.length; i++) b.putShort(100 + 2 * i, vt[i]);
		// Items are laid out from offset 128, each taking 20 bytes plus 4 per codepoint. Slot 28 +
		// 4i holds the distance to item i: item 0, with three codepoints, sits at 128 (slot value
		// 100), and the next item starts at 160.
		for (int i = 0, p = 128; i < cps.length; i++) {
			// An empty array is laid out like null. With n at 0, the item's first word changes
			// too.
			int n = cps[i] == null ? 0 : cps[i].length;
			b.putInt(28 + 4 * i, p - 28 - 4 * i).putInt(p, p - (n == 0 ? 118 : 100)).putInt(p + 4, 0x1F600 + i);
			b.put(p + 8, (byte) (i % 2)).putInt(p + 12, 4).putInt(p + 16, n);
			for (int j = 0; j < n; j++) b.putInt(p + 20 + 4 * j, cps[i][j]);
			p += 20 + 4 * n;
		}
		return b;
	}

	@Test
	public void metadataTrieAndSelectorsReadTheBuffer() {
		var src = new MetadataSource(metadata(new int[] {0x1F468, 0x200D, 0x1F469}, new int[] {0x2764}, null));
		EmojiMetadata family = new EmojiMetadata(src, 0), bare = new EmojiMetadata(src, 2), heart = new EmojiMetadata(src, 1);
		// Item 0 gets id 0x1f600 and lists its three codepoints. The null item 2 gets id 0x1f602
		// and an empty codepoint list.
		assertTrue(family.toString().endsWith(", id:1f600, codepoints:1f468 200d 1f469 "));
		assertTrue(bare.toString().endsWith(", id:1f602, codepoints:"));
		var root = new EmojiTrieNode(4);
		root.insert(family, 0, 2);
		// A second metadata object for the same codepoint is inserted first and then replaced by
		// heart, so the later insert wins.
		root.insert(new EmojiMetadata(src, 1), 0, 0);
		root.insert(heart, 0, 0);
		var first = (EmojiTrieNode) root.children.get(0x1F468);
		var last = (EmojiTrieNode) ((EmojiTrieNode) first.children.get(0x200D)).children.get(0x1F469);
		assertSame(family, last.metadata);
		assertSame(heart, ((EmojiTrieNode) root.children.get(0x2764)).metadata);
		var reader = new VariationSelectorReader(root);
		reader.source = root.children.get(0x2764);
		// Heart is item 1, so its style byte is 1. Family and bare are items 0 and 2 with style 0,
		// and bare passes only once the reader's selector is U+FE0F.
		assertTrue(reader.hasVariationSelector());
		reader.source = last;
		assertFalse(reader.hasVariationSelector());
		last.metadata = bare;
		reader.selector = 0xFE0F;
		assertTrue(reader.hasVariationSelector());
		assertTrue(SupportedIds.supportedIds().isEmpty());
	}

	static class Loaded extends callback.LoadCallback {
		/**
		 * Counts down once for either outcome, and the test reads the source or the failure from
		 * result.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		Object result;
		Loaded() { super(0); }
		public void onLoaded(MetadataSource d) { result = d; done.countDown(); }
		public void onFailed(Throwable t) { result = t; done.countDown(); }
	}

	@Test
	public void fontLoadNeedsAProviderAndShutsTheExecutorDown() throws Exception {
		Loaded missing = new Loaded(), loaded = new Loaded();
		var ex = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
		run(new FontLoader(ctx), missing, ex, 0);
		// With no provider, the failure is reported before run() returns, and the executor is shut
		// down even on this path.
		assertTrue(missing.result.toString().endsWith("font provider not available on this device."));
		assertTrue(ex.isShutdown());
		var provider = new ComponentName("f", "f.P");
		// Only a provider with this authority and the LOAD_EMOJI_FONT intent filter is found. Its
		// font stream is served from the metadata bytes.
		shadowOf(ctx.getPackageManager()).addProviderIfNotPresent(provider).authority = "fonts";
		shadowOf(ctx.getPackageManager()).addIntentFilterForProvider(provider, new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
		shadowOf(ctx.getContentResolver()).registerInputStream(android.net.Uri.parse("content://fonts/emojicompat-emoji-font"),
			new java.io.ByteArrayInputStream(metadata(new int[] {0x2764}).array()));
		ex = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
		run(new FontLoader(ctx), loaded, ex, 0);
		// The successful load completes on the executor's thread, so the test waits on the latch
		// before reading the result.
		assertTrue(loaded.done.await(5, SECONDS));
		assertEquals(0x2764, new EmojiMetadata((MetadataSource) loaded.result, 0).codepointAt(0));
		assertTrue(ex.awaitTermination(5, SECONDS));
	}

	@Test
	public void transportStoresTheDecoratedEventOrDropsIt() {
		EventPayload raw = new EventPayload(), decorated = new EventPayload();
		// The "cct" backend decorates only the raw payload and throws for any other payload.
		var dispatcher = new TransportDispatcher(Map.of("cct", (v4.DecoratingBackend) e -> {
			if (e != raw) throw new IllegalStateException();
			return decorated;
		}));
		var cct = new TransportContext("cct");
		// This overload takes the event as its last argument instead of a kind.
		new DispatchRunnable(dispatcher, cct, null, raw).run();
		// An unknown backend name drops the event.
		run(dispatcher, new TransportContext("gone"), raw, 1);
		// The throwing backend also drops the event without failing the test, so only the
		// decorated raw event is stored.
		run(dispatcher, cct, new EventPayload(), 1);
		assertEquals(Map.of(cct, List.of(decorated)), dispatcher.stored);
	}

	@Test
	public void audioSwitchIsBuiltAndStartedOnce() {
		var host = new AudioHost(ctx);
		run(host, new AudioHostListener() {}, new SessionResult(List.of("speaker")), 2);
		switching.AudioModule module = host.audioSwitch;
		// A second run with a different device list neither rebuilds the switch nor changes the
		// devices it was first given.
		run(host, new AudioHostListener() {}, new SessionResult(List.of("earpiece")), 2);
		assertTrue(host.started && module.running && module instanceof switching.AudioModuleApi31);
		assertSame(module, host.audioSwitch);
		assertEquals(List.of("speaker"), module.preferredDevices);
	}

	@Test
	public void recordingStopAnswersOnTheControllerHandler() {
		var controller = new RecordingController(new Handler(Looper.getMainLooper()));
		var module = new org.webrtc.audio.JavaAudioDeviceModule();
		run(module, controller, answers, 3);
		// A null module still gets an answer, as an error coded "NullPointerException".
		run(null, controller, answers, 3);
		// Both replies are posted to the controller's handler, so nothing is logged until the main
		// looper idles. They then arrive in posting order.
		assertTrue(log.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(module.stopRequested);
		assertEquals("ok:null", log.get(0));
		assertTrue(log.get(1).toString().startsWith("NullPointerException:"));
	}

	@Test
	public void stateSaveStoresTheSnapshotUnlessThereIsNone() {
		var controller = new StateController(new StateRegistry());
		var request = new StateRequest(new StateRequest.Owner(controller));
		var snapshot = new StateSnapshot();
		run(request, "home", source(7, snapshot), 4);
		// A null snapshot still updates the key to "away" but commits nothing, so only id 7 is
		// stored.
		run(request, "away", source(8, null), 4);
		assertEquals("away", controller.key);
		assertEquals(Map.of(7, snapshot), controller.registry.committed);
	}

	static StateSource source(int id, StateSnapshot snapshot) {
		return new StateSource() {
			public StateSnapshot snapshot() { return snapshot; }
			public int getId() { return id; }
		};
	}

	@Test
	public void sentryAndRendererTasksReachTheirTargets() {
		var ndk = new io.sentry.android.ndk.NdkScopeObserver();
		var bytes = new byte[1];
		run(ndk, bytes, "a.bin", 5);
		var root = new android.widget.FrameLayout(ctx);
		run(new io.sentry.android.replay.screenshot.PixelCopyStrategy(), root, log, 6);
		// Kinds 5 to 9 and 14 to 16 each send one object to a Sentry or renderer target, and the
		// assertions below check where each one landed.
		run((Runnable) () -> log.add("ran"), new SentryOptions(), "flush", 7);
		var cache = new io.sentry.android.replay.ReplayCache();
		var recording = new ReplayRecording();
		run(new io.sentry.android.replay.util.PersistableLinkedList("rrweb"), recording, cache, 8);
		var observer = new io.sentry.cache.PersistingScopeObserver();
		var span = new SpanContext("op");
		run(observer, span, null, 9);
		var r = new EglRenderer();
		var latch = new CountDownLatch(2);
		run(r, latch, new EglRenderer.FrameListener() {}, 14);
		// The frame-listener and render-listener kinds each count the shared latch down once, so
		// two runs take it to zero.
		run(r, latch, new EglRenderer.RenderListener() {}, 15);
		run(new VideoFileRenderer(), (VideoFrame.I420Buffer) () -> log.add("released"), new VideoFrame(), 16);
		assertEquals(0, latch.getCount());
		assertSame(bytes, ndk.attachments.get("a.bin"));
		assertEquals(List.of(root, "ran", "released"), log);
		assertSame(recording, cache.segmentValues.get("rrweb"));
		assertSame(span, observer.stored.get("trace.json"));
	}

	@Test
	public void channelCallsAndServiceIntentsReachTheirTargets() {
		var call = new bridge.PendingCall();
		// With no invoker set, this first call is dropped; the log shows only the call made after
		// the invoker is assigned.
		run(call, "onToken", "t1", 10);
		call.invoker = (method, args, result) -> log.add(method + "=" + args);
		run(call, "onToken", "t1", 10);
		// A null result swallows the send, while a real one gets the error "send:failed".
		run(null, "send", "lost", 11);
		run(answers, "send", "failed", 11);
		TaskSource done = new TaskSource(), failed = new TaskSource();
		run(service(false), new Intent("push"), done, 12);
		// A failing service rethrows, but both task sources still complete, as the zero counts
		// below show.
		assertThrows(IllegalStateException.class, () -> run(service(true), new Intent("push"), failed, 12));
		assertEquals(List.of("onToken=t1", "send:failed", "push", "push"), log);
		assertEquals(0, done.task.done.getCount() + failed.task.done.getCount());
	}

	FirebaseMessagingService service(boolean fail) {
		return new FirebaseMessagingService() {
			public void handleIntent(Intent i) {
				log.add(i.getAction());
				if (fail) throw new IllegalStateException();
			}
		};
	}

	@Test
	public void deleteTokenGoesThroughTheSenderAndClearsTheStore() throws Exception {
		var app = new appinfo.AppHandle("[DEFAULT]", "123");
		var sender = new MultiHolder(app);
		var fm = new FirebaseMessaging(app, ctx, new MessagingRpc(new gms.GmsMetadata(ctx), new installations.InstallationsClient("fid"), sender));
		var prefs = ctx.getSharedPreferences("com.google.android.gms.appid", 0);
		// This preference entry holds the stored token "tok", whose removal marks a successful
		// delete.
		prefs.edit().putString("|T|123|*", "tok").commit();
		// Without the Google Play services package, the request carries no app id. The error reply
		// fails the task and leaves the stored token.
		var failed = deleteToken(fm, sender, bundle("error", "SERVICE_NOT_AVAILABLE"), null);
		assertEquals("SERVICE_NOT_AVAILABLE", failed.task.exception.getCause().getMessage());
		assertTrue(prefs.contains("|T|123|*"));
		var gms = new android.content.pm.PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.versionCode = 261200000;
		// Once the package is installed, the request carries the installation id "fid". An empty
		// reply succeeds, clears the token and reports it as changed.
		shadowOf(ctx.getPackageManager()).installPackage(gms);
		assertEquals(0, deleteToken(fm, sender, new Bundle(), "fid").task.done.getCount());
		assertFalse(prefs.contains("|T|123|*"));
		assertEquals("tok", fm.changedToken);
	}

	static TaskSource deleteToken(FirebaseMessaging fm, MultiHolder sender, Bundle reply, String appId) throws Exception {
		var source = new TaskSource();
		// Kind 13 blocks until the sender's request is answered, so it runs on a worker while this
		// thread plays the sender.
		var worker = new Thread(new DispatchRunnable(fm, source, new TokenEntry("tok"), 13));
		worker.start();
		// If no request arrives within 5 s, poll returns null and the next line throws.
		var sent = sender.outbox.poll(5, SECONDS);
		assertEquals(appId, sent.getFirst().getString("appid"));
		sent.getSecond().complete(reply, null);
		worker.join(5000);
		return source;
	}

	@Test
	public void pushGoesToTheForegroundOrIsQueuedWithItsPriority() {
		var pending = new ArrayList<BroadcastReceiver.PendingResult>();
		for (int i = 0; i < 3; i++) pending.add(new BroadcastReceiver.PendingResult(0, null, null, 0, false, false, null, 0, 0));
		var process = new RunningAppProcessInfo(ctx.getPackageName(), 1, null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf(ctx.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
		// This message arrived as high priority after being downgraded from normal. The second one
		// is marked with "gcm.n.e" set to "1".
		var normal = new PushMessage(bundle("google.priority", "high", "google.original_priority", "normal"));
		var high = new PushMessage(bundle("google.priority", "high", "gcm.n.e", "1"));
		run(normal, ctx, pending.get(0), 18);
		run(high, ctx, pending.get(1), 18);
		var queue = io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService.queue;
		// While the process is in the background, both are queued. Each queue entry's flag is
		// false for the downgraded message and true for the high one, and only the high message
		// reaches the dispatcher.
		assertEquals(List.of(false, true), List.of(queue.get(0).getSecond(), queue.get(1).getSecond()));
		assertEquals(List.of(high), plugin.MessageDispatcher.getInstance().messages);
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// Once the process is in the foreground, the same message takes the other branch, checked
		// by the next assertion.
		run(normal, ctx, pending.get(2), 18);
		assertSame(normal, androidx.lifecycle.x_2.m.value);
		// Every broadcast is finished, whichever path its message took.
		for (BroadcastReceiver.PendingResult p : pending) assertTrue(shadowOf(p).getFuture().isDone());
	}

	static Bundle bundle(String... kv) {
		var data = new Bundle();
		for (int i = 0; i < kv.length; i += 2) data.putString(kv[i], kv[i + 1]);
		return data;
	}

	@Test
	public void playerQueueUpdatesOnlyFromANonEmptyList() {
		var player = new PlayerCore();
		player.timeline.add("b");
		var analytics = new app.analytics.AnalyticsCollector();
		analytics.player = player;
		MultiHolder queue = analytics.queue = new MultiHolder(new playback.Period());
		MediaPeriodId a = new MediaPeriodId("a"), b = new MediaPeriodId("b"), reading = new MediaPeriodId("z");
		var builder = new collect.SeqBuilder();
		builder.items.addAll(List.of(a, b));
		run(new PlayerImpl(analytics), builder, reading, 17);
		// From [a, b] with reading period z, the queue holds both items, with a as head, z as
		// selected and b as current.
		assertEquals(List.of(List.of(a, b), a, reading, b), List.of(queue.items, queue.head, queue.selected, queue.current));
		run(new PlayerImpl(analytics), new collect.SeqBuilder(), new MediaPeriodId("c"), 17);
		// An empty list clears the items but leaves head, selected and current as they were, so
		// the new period "c" is ignored.
		assertEquals(List.of(List.of(), a, reading, b), List.of(queue.items, queue.head, queue.selected, queue.current));
	}

	@Test
	public void trackReleaseRestoresWhileTheLooperLivesAndLastOneStopsThePool() throws Exception {
		var pool = Executors.newSingleThreadExecutor();
		// Two live sessions are counted, so the first release leaves the pool running.
		AudioSessionPool.count = 2;
		AudioSessionPool.executor = pool;
		var thread = new HandlerThread("release");
		thread.start();
		var handler = new Handler(thread.getLooper());
		media.TrackListener listener = () -> log.add("restored");
		var track = new AudioTrack(3, 8000, 4, 2, 1024, 1);
		// Kinds -1 and 99 lie outside the 0 to 18 the other tests use. Here release runs at once,
		// and the listener runs on the handler's looper after idle.
		run(track, handler, listener, -1);
		shadowOf(thread.getLooper()).idle();
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
		assertSame(pool, AudioSessionPool.executor);
		thread.quit();
		thread.join();
		// The looper has quit, so this release never reaches the listener. As the last session, it
		// nulls the shared executor and shuts the pool down.
		run(new AudioTrack(3, 8000, 4, 2, 1024, 1), handler, listener, 99);
		assertEquals(List.of("restored"), log);
		assertNull(AudioSessionPool.executor);
		assertTrue(pool.isShutdown());
	}
}
