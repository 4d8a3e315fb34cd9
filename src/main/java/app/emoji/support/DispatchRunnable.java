/*
 * Packs three untyped references and an integer selector into one Runnable, so many unrelated
 * deferred actions share a single class. run casts target, arg and extra to the types its selected
 * branch expects, so the constructor caller must store objects that match the kind, or run throws
 * ClassCastException. The branches cover emoji font loading, transport event scheduling, audio
 * routing start, recording stop, state snapshots, Firebase message delivery and token deletion,
 * player queue updates, and plain forwarding to WebRTC and Sentry helpers. Any kind outside 0 to
 * 18 falls into the audio track release branch.
 */
package app.emoji.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import androidx.lifecycle.x_2;

import app.analytics.AnalyticsCollector;

import app.audio.AudioSessionPool;

import appinfo.AppHandle;

import audio.AudioCallback;
import audio.AudioHost;
import audio.AudioHostListener;
import audio.RecordingController;
import audio.ResultTask;
import audio.SessionResult;

import backend.TransportBackend;

import bridge.PendingCall;

import callback.LoadCallback;

import io.flutter.plugin.common.MethodChannel;
import channel.MethodInvoker;

import collect.SeqBuilder;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import core.FontLoader;
import core.MultiHolder;
import core.ResultErrorTask;

import dispatch.MessagingRpc;
import dispatch.TransportDispatcher;

import exec.InlineExecutor;

import gms.GmsMetadata;

import installations.InstallationsClient;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;

import media.AudioLogger;
import media.TrackListener;

import monitoring.AudioMonitor;

import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.audio.JavaAudioDeviceModule;

import persistence.PersistTask;

import player.PlayerCore;
import player.PlayerImpl;

import playback.Period;
import playback.PlayerApi;

import plugin.MessageDispatcher;

import push.PushMessage;
import push.ResponseHandler;
import push.RpcContinuation;
import push.RpcResultContinuation;
import push.TaskExecutors;
import push.TokenEntry;

import source.MediaPeriodId;

import state.StateController;
import state.StateRegistry;
import state.StateRequest;
import state.StateSnapshot;
import state.StateSource;
import state.StateStore;

import switching.AudioModule;
import switching.AudioModuleApi31;
import switching.AudioModuleLegacy;
import switching.AudioStateHandler;

import tasks.PendingTask;
import tasks.TaskSource;

import transport.EventPayload;
import transport.TransportContext;

import util.MathUtils;

import v4.DecoratingBackend;

import tasks.RestoreVolumeTask;

/**
 * Runs one of several small tasks; {@code kind} selects which one and how
 * the three stored objects are read.
 */
public final class DispatchRunnable implements Runnable {

	/**
	 * Selects the branch in run: the values 0 to 18 have their own cases, and every other value
	 * takes the default branch.
	 */
	public final int kind;
	/**
	 * These three fields take their types from kind; with kind 1, for example, they hold the
	 * dispatcher, the transport context and the event payload.
	 */
	public final Object target;
	public final Object arg;
	public final Object extra;

	/**
	 * General constructor: the caller supplies kind and must match the three objects to that
	 * branch's casts.
	 */
	public DispatchRunnable(Object target, Object arg, Object extra,
		int kind) {
		this.kind = kind;
		this.target = target;
		this.arg = arg;
		this.extra = extra;
	}

	/**
	 * Shortcut for the transport branch that fixes kind to 1; the marker argument is not stored.
	 */
	public DispatchRunnable(TransportDispatcher target,
		TransportContext arg, DefaultConstructorMarker marker,
		EventPayload extra) {
		this.kind = 1;
		this.target = target;
		this.arg = arg;
		this.extra = extra;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			default: {
				// Default branch: releases an audio track, posts a follow-up task built from the
				// listener, and drops one user from the shared session pool.
				AudioTrack track = (AudioTrack) this.target;
				Handler handler = (Handler) this.arg;
				TrackListener state = (TrackListener) this.extra;

				// The finally block runs the follow-up post and the pool decrement even if flush
				// or release throws, so the count stays balanced.
				try {
					track.flush();
					track.release();
				} finally {
					// Posting is skipped once the handler's looper thread has ended, because
					// nothing would run the task.
					if (handler.getLooper().getThread().isAlive()) {
						handler.post(new RestoreVolumeTask(7, state));
					}

					Object lock = AudioSessionPool.lock;
					// The shared count is changed here under the lock. A decrement from 1 to 0
					// shuts the executor down and clears the field, while a decrement from 2 to 1
					// leaves it running.
					synchronized (lock) {
						AudioSessionPool.count--;
						if (AudioSessionPool.count == 0) {
							ExecutorService executor = AudioSessionPool.executor;

							executor.shutdown();
							AudioSessionPool.executor = null;
						}
					}
				}
				return;
			}
			case 18: {
				// Delivers an incoming push message. The pending broadcast result in extra is
				// finished in the finally block on every path, including exceptions.
				PushMessage message = (PushMessage) this.target;
				Context context = (Context) this.arg;
				BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.extra;

				HashMap hashMap = FlutterFirebaseMessagingReceiver.a;

				try {
					// Only a message that carries a notification goes to the message dispatcher;
					// the message is still delivered below either way.
					if (message.getNotification() != null) {
						MessageDispatcher.getInstance().dispatch(message);
					}

					// In the foreground the message goes to a lazily created shared instance.
					// Otherwise it is marshalled into a Parcel byte array under the "notification"
					// extra and handed to the background service.
					if (MathUtils.isForeground(context)) {
						if (x_2.m == null) {
							x_2.m = new x_2();
						}

						x_2.m.d(message);
					} else {
						Intent intent = new Intent(context, FlutterFirebaseMessagingBackgroundService.class);
						Parcel obtain = Parcel.obtain();
						message.writeToParcel(obtain, 0);
						intent.putExtra("notification", obtain.marshall());
						BaseBundle bundle = message.data;
						// The original priority wins over the current one. An original "high"
						// gives high priority, a missing original with a priority of "high" also
						// does, and "normal" or no value gives false.
						String originalPriority = bundle.getString("google.original_priority");
						if (originalPriority == null) {
							originalPriority = bundle.getString("google.priority");
						}

						boolean shouldUseHighPriority = "high".equals(originalPriority);
						if (!shouldUseHighPriority) {
							"normal".equals(originalPriority);
						}

						FlutterFirebaseMessagingBackgroundService.d(context, intent, shouldUseHighPriority);
					}
				} finally {
					pendingResult.finish();
				}

				return;
			}
			case 17: {
				PlayerImpl player = (PlayerImpl) this.target;
				SeqBuilder periodsBuilder = (SeqBuilder) this.arg;
				MediaPeriodId selected = (MediaPeriodId) this.extra;

				AnalyticsCollector analytics = player.analytics;
				List periods = periodsBuilder.build();
				PlayerApi playerApi = analytics.player;

				MultiHolder queueTracker = analytics.queue;

				// Replaces the queue with an immutable copy of the built periods; List.copyOf
				// throws if any element is null.
				queueTracker.items = List.copyOf(periods);

				// An empty list leaves the previous head and selected period in place.
				if (!periods.isEmpty()) {
					queueTracker.head = (MediaPeriodId) periods.get(0);
					queueTracker.selected = selected;
				}

				MediaPeriodId current = (MediaPeriodId) queueTracker.current;

				// current is resolved from the new queue only when none is set yet; the tracker is
				// then refreshed against the player's timeline.
				if (current == null) {
					queueTracker.current = MultiHolder.resolve(playerApi, (List) queueTracker.items, (MediaPeriodId) queueTracker.head, (Period) queueTracker.owner);
				}

				queueTracker.refresh(((PlayerCore) playerApi).getTimeline());
				return;
			}
			// Cases 16 to 14 only cast the three objects and forward them to static WebRTC
			// renderer helpers.
			case 16: {
				VideoFileRenderer.d((VideoFileRenderer) this.target, (VideoFrame.I420Buffer) this.arg, (VideoFrame) this.extra);
				return;
			}
			case 15: {
				EglRenderer.b((EglRenderer) this.target, (CountDownLatch) this.arg, (EglRenderer.RenderListener) this.extra);
				return;
			}
			case 14: {
				EglRenderer.f((EglRenderer) this.target, (CountDownLatch) this.arg, (EglRenderer.FrameListener) this.extra);
				return;
			}
			case 13: {
				// Deletes the push token and reports success or failure through the task
				// completion source held in arg.
				FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
				TaskSource taskCompletionSource = (TaskSource) this.arg;
				TokenEntry tokenEntry = (TokenEntry) this.extra;

				try {
					MessagingRpc rpc = firebaseMessaging.d;
					boolean hasGmsCore = rpc.hasGmsCore();
					PendingTask deleteTask;
					// When GMS core is present at or above the version threshold, deletion runs as
					// an installation id request followed by two RPC continuations. Otherwise a
					// bundle with "delete" set to "1" is sent through the sender.
					if (hasGmsCore && ((GmsMetadata) rpc.metadata).getVersionCode() >= 261200000) {
						ExecutorService service = TaskExecutors.newTaskExecutor();
						deleteTask = ((InstallationsClient) rpc.installations).requestId()
							.thenTask(service, new RpcContinuation(rpc, service, 1))
							.thenTask(service, new RpcResultContinuation(rpc, 1));
					} else {
						MultiHolder sender = (MultiHolder) rpc.sender;
						Bundle bundle = new Bundle();
						bundle.putString("delete", "1");
						deleteTask = sender.send(GmsMetadata.senderIdOf((AppHandle) sender.owner), bundle, hasGmsCore)
							.thenApply(new InlineExecutor(0), new ResponseHandler(3, sender));
					}

					// await blocks until the delete task completes. A failure there or in the next
					// call lands in the catch and becomes the completion source's exception.
					android.support.v4.media.session.a_2.await(deleteTask);
					FirebaseMessaging.e(firebaseMessaging.b).A(firebaseMessaging.f(), GmsMetadata.senderIdOf(firebaseMessaging.a));
					taskCompletionSource.setResult(null);
					firebaseMessaging.i(tokenEntry.token, true);
				} catch (Exception e) {
					taskCompletionSource.setException(e);
				}
				return;
			}
			case 12: {
				FirebaseMessagingService service = (FirebaseMessagingService) this.target;
				Intent intent = (Intent) this.arg;
				try {
					// The completion source is resolved with null in the finally block, so
					// anything waiting on it is released even if handling throws.
					service.b(intent);
				} finally {
					((TaskSource) this.extra).setResult(null);
				}
				return;
			}
			case 11: {
				MethodChannel.Result listener = (MethodChannel.Result) this.target;
				String method = (String) this.arg;
				String message = (String) this.extra;
				// A null result drops the error. Otherwise arg becomes the error code and extra
				// the message, with no details.
				if (listener != null) {
					listener.error(method, message, null);
				}
				return;
			}
			case 10: {
				PendingCall holder = (PendingCall) this.target;
				String method = (String) this.arg;
				Serializable arguments = (Serializable) this.extra;

				MethodInvoker listener = holder.invoker;
				// Without an invoker, the call is dropped silently.
				if (listener != null) {
					listener.invoke(method, arguments, null);
				}
				return;
			}
			// Cases 9 to 5 only cast the three objects and forward them to static Sentry helpers.
			case 9: {
				io.sentry.cache.PersistingScopeObserver.b((io.sentry.cache.PersistingScopeObserver) this.target, (io.sentry.SpanContext) this.arg, (io.sentry.IScope) this.extra);
				return;
			}
			case 8: {
				io.sentry.android.replay.util.PersistableLinkedList.a((io.sentry.android.replay.util.PersistableLinkedList) this.target, (io.sentry.ReplayRecording) this.arg, (io.sentry.android.replay.ReplayCache) this.extra);
				return;
			}
			case 7: {
				io.sentry.android.replay.util.ExecutorsKt.a((Runnable) this.target, (io.sentry.SentryOptions) this.arg, (String) this.extra);
				return;
			}
			case 6: {
				io.sentry.android.replay.screenshot.PixelCopyStrategy pixelCopyStrategy = (io.sentry.android.replay.screenshot.PixelCopyStrategy) this.target;
				View view = (View) this.arg;
				List list = (List) this.extra;
				io.sentry.android.replay.screenshot.PixelCopyStrategy.e(pixelCopyStrategy, view, list);
				return;
			}
			case 5: {
				io.sentry.android.ndk.NdkScopeObserver.h((io.sentry.android.ndk.NdkScopeObserver) this.target, (byte[]) this.arg, (String) this.extra);
				return;
			}
			case 4: {
				StateRequest request = (StateRequest) this.target;
				String caller = (String) this.arg;
				StateSource target = (StateSource) this.extra;

				// The caller string becomes the controller's key before the source's snapshot is
				// taken.
				StateController controller = (StateController) request.owner.target;
				StateRegistry registry = controller.registry;

				controller.key = caller;

				StateSnapshot snapshot = target.snapshot();
				// A null snapshot stores nothing and leaves dirty unchanged, but commit still
				// runs.
				if (snapshot != null) {
					StateStore store = registry.store;
					int id = target.getId();
					store.entries.byId.put(id, snapshot);
					registry.dirty = true;
				}

				registry.commit();
				return;
			}
			case 3: {
				JavaAudioDeviceModule audioDeviceModule = (JavaAudioDeviceModule) this.target;
				Handler handler2 = ((RecordingController) this.arg).handler;
				MethodChannel.Result callback7 = (MethodChannel.Result) this.extra;

				// Both outcomes are posted to the recording controller's handler, so the result
				// callback runs on that handler's thread; catching Throwable also covers Errors.
				try {
					audioDeviceModule.requestStopRecording();
					handler2.post(new ResultTask(callback7, 0));
				} catch (Throwable th) {
					handler2.post(new ResultErrorTask(4, callback7, th));
				}
				return;
			}
			case 2: {
				// Starts audio routing for a call host and builds the host's routing module on
				// first use.
				AudioHost callConfig2 = (AudioHost) this.target;
				AudioHostListener callback6 = (AudioHostListener) this.arg;
				SessionResult deviceState = (SessionResult) this.extra;

				List audioDevices2 = deviceState.devices;

				AudioModule audioDeviceModule = callConfig2.audioSwitch;
				// The module is built once per host. On API 31 (VERSION_CODES.S) and later it uses
				// an audio state handler and a monitor on the main looper; earlier versions get
				// the legacy module.
				if (audioDeviceModule == null) {
					Context context2 = callConfig2.context;
					com.cloudwebrtc.webrtc.audio.b_2 focusListener = new com.cloudwebrtc.webrtc.audio.b_2(1);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						AudioLogger logger = new AudioLogger(false);

						Object systemService2 = context2.getSystemService("audio");

						AudioStateHandler deviceManager = new AudioStateHandler(context2, logger, (AudioManager) systemService2, focusListener);

						Looper looper = Looper.getMainLooper();
						Handler handler3 = new Handler(looper);

						AudioMonitor scanner = new AudioMonitor((AudioManager) systemService2, handler3, logger);

						AudioModuleApi31 audioModuleApi31 = new AudioModuleApi31(context2, focusListener, scanner, logger, audioDevices2, deviceManager);
						audioDeviceModule = audioModuleApi31;
					} else {
						AudioModuleLegacy audioModuleLegacy = new AudioModuleLegacy(context2, false, focusListener, audioDevices2);
						audioDeviceModule = audioModuleLegacy;
					}

					AudioHost.attachListener(audioDeviceModule, callback6);

					AudioCallback state2 = new AudioCallback(0);
					audioDeviceModule.setListener(state2);

					callConfig2.audioSwitch = audioDeviceModule;
				}

				// Start and device selection run only until started is set, so later runs with a
				// different device list do not reselect devices.
				if (!callConfig2.started) {
					audioDeviceModule.start();

					audioDeviceModule.selectDevices(audioDevices2);

					callConfig2.started = true;
				}
				return;
			}
			case 1: {
				TransportDispatcher dispatcher = (TransportDispatcher) this.target;
				TransportContext transportContext = (TransportContext) this.arg;
				// Looks up the backend by the context's name; an unregistered name logs a warning,
				// and the event is dropped.
				String backendName = transportContext.backendName;
				EventPayload payload = (EventPayload) this.extra;
				Logger logger = TransportDispatcher.logger;
				try {
					TransportBackend backend = dispatcher.backendRegistry.get(backendName);
					if (backend == null) {
						String message = "Transport backend '" + backendName + "' is not registered";
						logger.warning(message);
						new IllegalArgumentException(message);
					} else {
						// The decorated payload is persisted inside the guard's critical section.
						// Exceptions from any step are logged, not rethrown.
						EventPayload decorated = ((DecoratingBackend) backend).decorate(payload);
						dispatcher.guard.runCriticalSection(new PersistTask(dispatcher, transportContext, decorated, 1));
					}
				} catch (Exception e) {
					logger.warning("Error scheduling event " + e.getMessage());
				}
				return;
			}
			case 0: {
				// Loads emoji font metadata on the given executor. A null font config throws, and
				// the catch turns that into onFailed followed by an executor shutdown.
				FontLoader loader = (FontLoader) this.target;
				LoadCallback loadCallback = (LoadCallback) this.arg;
				ThreadPoolExecutor executor = (ThreadPoolExecutor) this.extra;
				try {
					androidx.datastore.preferences.protobuf.i_2 config = android.support.v4.media.session.a_2.emojiFontConfig(loader.context);
					if (config == null) {
						throw new RuntimeException("EmojiCompat font provider not available on this device.");
					}
					FontMetadataLoader metadataLoader = (FontMetadataLoader) config.b;
					// The executor is set under the loader's lock. Loading then starts with a
					// callback wrapper that shuts the executor down once a result arrives.
					synchronized (metadataLoader.lock) {
						metadataLoader.executor = executor;
					}
					((MetadataLoader) config.b).load(new ExecutorShutdownCallback(loadCallback, executor));
				} catch (Throwable e) {
					loadCallback.onFailed(e);
					executor.shutdown();
				}
				return;
			}
		}
	}
}
