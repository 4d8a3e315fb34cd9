/*
 * Runs one of many small jobs picked by id, casting target and argument to the types that branch
 * needs. Some branches chain: RoutingChangedListener queues case 2 on a background executor, which
 * reads the routed device and posts case 1 to the request's handler to refresh device
 * capabilities. Cases 3 and 5 ask for the ring state of calls and post cases 4 and 6 to the main
 * handler to stop ringing. The rest forward results to Flutter method-channel results, send tile
 * and geocoding messages to Dart over named channels, complete futures and run tasks with a set
 * thread priority.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import analytics.AnalyticsDispatcher;
import analytics.AnalyticsEvent;
import app.emoji.support.VariationSelectorReader;
import app.priberix.ring.CallMessage;
import app.priberix.ring.CallNotifier;
import app.handlers.RingStateRequest;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import await.SuspendedCall;
import bridge.DartApi;
import callbacks.ReplyHandler;
import callbacks.TaskCallback;
import channel.UploadRequest;
import kotlin.collections.CollectionsKt;
import io.flutter.plugin.common.MethodChannel;
import common.Holder;
import components.LazyCollection;
import components.OptionalSlot;
import concurrency.CompletableTask;
import concurrency.PriorityThreadFactory;
import errors.ChannelError;
import events.EventAction;
import future.FutureBase;
import geocoding.GeocodeCallback;
import geocoding.GeocodeHost;
import hls.PlaylistController;
import hls.PlaylistLoadTask;
import hls.VariantEntry;
import inject.ValueProvider;
import maps.MapsCallbacks;
import maps.MapsCodecs;
import maps.ResultCallback;
import services.ServiceLocator;
import maps.TilePoint;
import maps.TileReply;
import messaging.Messenger;
import player.ComponentCallbacks;
import player.DecoderStats;
import playlist.PlaylistBundle;
import plugin.ResultForwarder;
import renderer.AudioEventDispatcher;
import replies.ReplyTask;
import source.PeriodId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

// One Runnable for many posted tasks; the id picks which task runs.
public final class AudioDispatchTask implements Runnable {
    /**
     * The id chooses the branch of run(); target and argument are cast there to that branch's
     * types, so a mismatched pair fails with a ClassCastException only when the task runs.
     */
    public final int id;
    public final Object target;
    public final Object argument;

    public AudioDispatchTask(int id, Object target, Object argument) {
        this.id = id;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                AudioEventDispatcher dispatcher = (AudioEventDispatcher) this.target;
                ComponentCallbacks componentCallbacks = dispatcher.listener;
                DecoderStats decoderStats = (DecoderStats) this.argument;
                // waits for writers of the stats to finish
                synchronized (decoderStats) {
                }
                // Once the stats lock is free, sends analytics event type 1013, stamped with the
                // event time of the period currently being read.
                AnalyticsDispatcher analyticsDispatcher = componentCallbacks.player.analytics;
                analyticsDispatcher.send(analyticsDispatcher.eventTime((PeriodId) analyticsDispatcher.periodTracker.readingPeriod), 1013, new AnalyticsEvent(28));
                return;
            case 1:
                UploadRequest routingRequest = (UploadRequest) this.target;
                AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) this.argument;
                // The same null check runs in RoutingChangedListener before case 2 is queued; it
                // is repeated here because the listener can be cleared while this task waits on
                // the handler.
                if (routingRequest.routingListener == null) {
                    return;
                }
                CapabilitiesWatcher watcher = ((AudioOutputSink) ((Holder) routingRequest.target).value).capabilitiesWatcher;
                if (watcher == null) {
                    return;
                }
                // Capabilities are recomputed only when the routed device differs from the one
                // stored; the same device again returns with no update.
                if (!audioDeviceInfo.equals(watcher.routedDevice)) {
                    watcher.routedDevice = audioDeviceInfo;
                    watcher.update(DeviceCapabilities.from(watcher.context, watcher.attributes, audioDeviceInfo));
                    return;
                }
                return;
            case 2:
                UploadRequest routedRequest = (UploadRequest) this.target;
                // Runs on the background executor that RoutingChangedListener uses; a null routed
                // device posts nothing, otherwise case 1 runs with that device on the request's
                // handler.
                AudioDeviceInfo routedDevice = ((AudioRouting) this.argument).getRoutedDevice();
                if (routedDevice != null) {
                    ((Handler) routedRequest.handler).post(new AudioDispatchTask(1, routedRequest, routedDevice));
                    return;
                }
                return;
            case 3:
                CallMessage callMessage = (CallMessage) this.target;
                String callId = callMessage.callId;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.argument;
                try {
                    // Sends the ring state for this call id and key and logs the server's reply
                    // under the call's short id.
                    RingStateRequest ringState = CallNotifier.postRingState(callId, callMessage.key);
                    String status = ringState.status();
                    Log.i("GzCall", "ring " + CallNotifier.shortId(callId) + ": the server says " + ringState);
                    // A null status or the status "caliyor" leaves the ringing as it is; any other
                    // status posts case 4 to the main handler with that status.
                    if (status != null && !"caliyor".equals(status)) {
                        CallNotifier.mainHandler.post(new AudioDispatchTask(4, callMessage, status));
                    }
                    return;
                } finally {
                    // finish() sits in finally so the broadcast's pending result is released even
                    // when the ring-state request throws.
                    pendingResult.finish();
                }
            case 4:
                CallMessage endedCall = (CallMessage) this.target;
                String serverStatus = (String) this.argument;
                // The reason is built from the status, so status "x" gives "the server says x".
                CallNotifier.stopRinging(endedCall.callId, "the server says ".concat(serverStatus), true);
                return;
            case 5:
                ArrayList missedCalls = (ArrayList) this.target;
                BroadcastReceiver.PendingResult missedResult = (BroadcastReceiver.PendingResult) this.argument;
                try {
                    // Each entry is a String pair of call id then key, queried in turn; any status
                    // other than "caliyor", null included, posts case 6 for that call.
                    Iterator it = missedCalls.iterator();
                    while (it.hasNext()) {
                        String[] call = (String[]) it.next();
                        String callStatus = CallNotifier.postRingState(call[0], call[1]).status();
                        if ("caliyor".equals(callStatus)) {
                            Log.i("GzCall", "ring " + CallNotifier.shortId(call[0]) + ": a missed call of its trip came, but this call still rings (a new call)");
                        } else {
                            CallNotifier.mainHandler.post(new AudioDispatchTask(6, call, callStatus));
                        }
                    }
                    return;
                } finally {
                    // As in case 3, the pending result is finished even if a request throws
                    // partway through the list.
                    missedResult.finish();
                }
            case 6:
                String[] missedCall = (String[]) this.target;
                String missedStatus = (String) this.argument;
                StringBuilder message = new StringBuilder("the missed call came");
                // A null status, passed on from case 5, gives just "the missed call came"; status
                // "x" gives "the missed call came, the server says x".
                message.append(missedStatus == null ? "" : ", the server says ".concat(missedStatus));
                CallNotifier.stopRinging(missedCall[0], message.toString(), true);
                return;
            case 7:
                VariationSelectorReader variationSelectorReader = (VariationSelectorReader) this.target;
                TilePoint tilePoint = (TilePoint) this.argument;
                // Asks the Dart side for one overlay tile: the overlay id, the tile point and the
                // reader's offset go as a list over the tile channel, and the reply is handed to
                // TileReply together with the suspended call.
                ServiceLocator serviceLocator = (ServiceLocator) variationSelectorReader.buffer;
                MapsCallbacks mapsCallbacks = (MapsCallbacks) serviceLocator.callbacks;
                String overlayId = (String) serviceLocator.overlayId;
                long offset = variationSelectorReader.offset;
                TaskCallback taskCallback = new TaskCallback(4, variationSelectorReader);
                ResultCallback resultCallback = new ResultCallback(taskCallback);
                String suffix = mapsCallbacks.suffix;
                // An empty suffix leaves the base channel name as it is; suffix "b" appends ".b".
                String channelSuffix = suffix.length() > 0 ? ".".concat(suffix) : "";
                SuspendedCall suspendedCall = new SuspendedCall(1, IntrinsicsKt.intercepted(resultCallback));
                suspendedCall.init();
                String channelName = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile".concat(channelSuffix);
                new UploadRequest(mapsCallbacks.messenger, channelName, MapsCodecs.codec(), null).send(CollectionsKt.listOf(overlayId, tilePoint, new Long(offset)), new TileReply(suspendedCall, channelName, 0));
                suspendedCall.result();
                return;
            case 8:
                ((MethodChannel.Result) this.target).success(this.argument);
                return;
            case 9:
                ((ResultForwarder) this.target).result.success((ArrayList) this.argument);
                return;
            case 10:
                OptionalSlot optionalSlot = (OptionalSlot) this.target;
                ValueProvider provider = (ValueProvider) this.argument;
                // A provider is accepted only while delegate is still EMPTY; the waiting handler
                // is taken and cleared under the lock, then called outside it with the new
                // provider.
                if (optionalSlot.delegate == OptionalSlot.EMPTY) {
                    EventAction pendingHandler;
                    synchronized (optionalSlot) {
                        pendingHandler = optionalSlot.handler;
                        optionalSlot.handler = null;
                        optionalSlot.delegate = provider;
                    }
                    pendingHandler.handle(provider);
                    return;
                }
                io.sentry.f_2.b("provide() can be called only once.");
                return;
            case 11:
                LazyCollection lazyCollection = (LazyCollection) this.target;
                ValueProvider addedProvider = (ValueProvider) this.argument;
                synchronized (lazyCollection) {
                    // values stays null until the collection is filled, so earlier providers wait
                    // in pending; after that each new provider is resolved at once with get(). The
                    // lock keeps an add from slipping between these two states.
                    if (lazyCollection.values == null) {
                        lazyCollection.pending.add(addedProvider);
                    } else {
                        lazyCollection.values.add(addedProvider.get());
                    }
                }
                return;
            case 12:
                PriorityThreadFactory threadFactory = (PriorityThreadFactory) this.target;
                Runnable runnable = (Runnable) this.argument;
                // Priority and strict-mode policy are applied to the thread that runs this task,
                // so the wrapped runnable runs with them; a null policy leaves that thread's
                // current policy in place.
                android.os.Process.setThreadPriority(threadFactory.priority);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            case 13:
                Callable callable = (Callable) this.target;
                Holder futureHolder = (Holder) this.argument;
                try {
                    Object computed = callable.call();
                    CompletableTask task = (CompletableTask) futureHolder.value;
                    // The compare-and-set expects null in the slot, so a null result is swapped
                    // for FutureBase.NULL to tell a finished null result from an empty slot; if
                    // another completion already filled the slot, this result is dropped and
                    // complete is not called again.
                    if (computed == null) {
                        computed = FutureBase.NULL;
                    }
                    if (FutureBase.ATOMIC.compareAndSetValue(task, null, computed)) {
                        FutureBase.complete(task);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Any exception from call() goes to the holder's fail instead of completing
                    // the task.
                    futureHolder.fail(e);
                    return;
                }
            case 14:
                PlaylistLoadTask loadTask = (PlaylistLoadTask) this.target;
                VariantEntry variant = (VariantEntry) this.argument;
                ((PlaylistController) loadTask.tracker.owner).parent.bundles.get(variant.uri).load(true);
                return;
            case 15:
                PlaylistBundle bundle = (PlaylistBundle) this.target;
                Uri playlistUri = (Uri) this.argument;
                // loadPending is cleared before loading, so the bundle no longer counts as waiting
                // when loadPlaylist runs.
                bundle.loadPending = false;
                bundle.loadPlaylist(playlistUri);
                return;
            case 16:
                GeocodeCallback errorCallback = (GeocodeCallback) this.target;
                String errorMessage = (String) this.argument;
                GeocodeHost errorHost = errorCallback.host;
                ReplyHandler errorReply = new ReplyHandler(3);
                DartApi errorApi = errorHost.api;
                // While the API ignores calls, nothing is sent to Dart; otherwise the callback and
                // the message go to the onError channel.
                if (errorApi.ignoreCalls) {
                    new ChannelError("ignore-calls-error", "Calls to Dart are being ignored.", "");
                    return;
                }
                new UploadRequest((Messenger) errorApi.messenger, "dev.flutter.pigeon.geocoding_android.GeocodeListener.onError", errorApi.codec(), null).send(CollectionsKt.listOf(errorCallback, errorMessage), new ReplyTask(10, errorReply));
                return;
            default:
                // Every id other than 0 to 16 lands here and sends the callback and the address
                // list to the onGeocode channel, with the same ignore-calls check as case 16.
                GeocodeCallback geocodeCallback = (GeocodeCallback) this.target;
                List addresses = (List) this.argument;
                GeocodeHost geocodeHost = geocodeCallback.host;
                ReplyHandler geocodeReply = new ReplyHandler(3);
                DartApi geocodeApi = geocodeHost.api;
                if (geocodeApi.ignoreCalls) {
                    new ChannelError("ignore-calls-error", "Calls to Dart are being ignored.", "");
                    return;
                }
                new UploadRequest((Messenger) geocodeApi.messenger, "dev.flutter.pigeon.geocoding_android.GeocodeListener.onGeocode", geocodeApi.codec(), null).send(CollectionsKt.listOf(geocodeCallback, addresses), new ReplyTask(11, geocodeReply));
                return;
        }
    }
}
