/*
 * Serves as one small adapter for many single-method callback interfaces, holding a kind and two
 * untyped fields. Each interface method casts first and second to the types it expects and makes
 * one call. Kind matters only in create, execute and run(IScope), where it picks between two or
 * more behaviours. The other methods ignore kind, so an instance must be built with fields that
 * match the interface it will be called through.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Trace;

import app.analytics.AnalyticsCollector;
import app.analytics.AnalyticsObserver;
import app.analytics.EventTime;
import app.analytics.MetricsListener;
import app.analytics.SessionTracker;
import app.analytics.VersionExtractor;
import app.async.PendingTask;
import app.async.TaskCompleteListener;
import app.async.TaskContinuation;
import app.common.IterationEvent;
import app.common.ListenerEvent;
import app.common.ValueConsumer;
import app.components.ComponentFactory;
import app.components.ComponentSpec;
import app.events.LoadData;
import app.media.Flags;
import app.media.MediaFormat;
import app.media.MediaTimeline;
import app.media.PlayerHandle;
import app.messaging.RequestRegistry;
import app.network.EventBundle;
import app.platform.VersionEntry;
import app.player.PeriodId;
import app.player.SourceDispatcher;
import app.player.SourceListener;
import app.reporting.DropReason;
import app.rtsp.DataTriple;
import app.scheduling.UploadCoordinator;
import app.storage.EventStore;
import app.transport.CriticalSection;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FirebaseMessagingService;

import io.sentry.IScope;
import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.flutter.SentryFlutterPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DispatchTask implements Scorer, CriticalSection, ValueConsumer, Scope.IWithTransaction,
        ScopeCallback, TaskContinuation, TaskCompleteListener, ComponentFactory, ListenerEvent, IterationEvent {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * No checks are made here; each callback casts the fields when it runs.
     */
    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public int score(Object obj) {
        // Scores a codec candidate as 1 or 0. Its MIME type must equal the format's or the
        // format's alternative, and the candidate must support the format and match its profile.
        // Any failed check gives 0, with the MIME check made first so the support checks run only
        // for matching types.
        Context context = (Context) this.first;
        MediaFormat config = (MediaFormat) this.second;
        CodecCandidate candidate = (CodecCandidate) obj;
        String mimeType = candidate.mimeType;
        if (!(mimeType.equals(config.mimeType) || mimeType.equals(CodecMimes.alternativeMimeType(config)))) {
            return 0;
        }
        return candidate.supportsFormat(context, config, false) && candidate.matchesProfile(config) ? 1 : 0;
    }

    @Override
    public void accept(Object obj) {
        SourceDispatcher dispatcher = (SourceDispatcher) this.first;
        LoadData loadData = (LoadData) this.second;
        ((SourceListener) obj).onDownstreamFormat(dispatcher.windowIndex, dispatcher.periodId, loadData);
    }

    @Override
    public Object create(ComponentLookup container) {
        switch (this.kind) {
            case 9:
                String type = (String) this.first;
                VersionExtractor extractor = (VersionExtractor) this.second;
                Context context = (Context) container.get(Context.class);
                // Kind 9 builds a name/value entry from the context: 17 gives the target SDK, 18
                // the minimum SDK, 19 a device type, and any other kind the installer package. A
                // missing value becomes "".
                switch (extractor.kind) {
                    case 17:
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            return new VersionEntry(type, String.valueOf(applicationInfo.targetSdkVersion));
                        }
                        return new VersionEntry(type, "");
                    case 18:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        if (applicationInfo2 != null) {
                            return new VersionEntry(type, String.valueOf(applicationInfo2.minSdkVersion));
                        }
                        return new VersionEntry(type, "");
                    case 19:
                        // Checks go in a fixed order, so a device reporting both television and
                        // watch features is labelled "tv".
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            return new VersionEntry(type, "tv");
                        }
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            return new VersionEntry(type, "watch");
                        }
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            return new VersionEntry(type, "auto");
                        }
                        // The embedded check is made only on Android O and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            return new VersionEntry(type, "embedded");
                        }
                        return new VersionEntry(type, "");
                    default:
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        // An app with no recorded installer gets an empty value.
                        if (installerPackageName != null) {
                            return new VersionEntry(type, FirebaseCommonRegistrar.a(installerPackageName));
                        }
                        return new VersionEntry(type, "");
                }
            default:
                String sessionName = (String) this.first;
                ComponentSpec spec = (ComponentSpec) this.second;
                // Wraps the factory call in a trace section named after this.first; the finally
                // block closes the section even if the factory throws.
                try {
                    Trace.beginSection(sessionName);
                    return spec.factory.create(container);
                } finally {
                    Trace.endSection();
                }
        }
    }

    @Override
    public void bind(Object obj, Flags flags) {
        AnalyticsCollector collector = (AnalyticsCollector) this.first;
        PlayerHandle player = (PlayerHandle) this.second;
        AnalyticsObserver observer = (AnalyticsObserver) obj;
        // Bundles the flags with the collector's event times so the listener gets both in one
        // call.
        EventBundle events = new EventBundle(flags, collector.eventTimes);
        ((MetricsListener) observer).onEvents(player, events);
    }

    @Override
    public Object execute() {
        int variant = this.kind;
        if (variant == 1) {
            // Kind 1 deletes the stored events whose ids are listed; an empty list returns before
            // the database is opened.
            UploadCoordinator coordinator = (UploadCoordinator) this.first;
            ArrayList eventIds = (ArrayList) this.second;
            EventStore eventStore = coordinator.eventStore;
            eventStore.getClass();
            if (!eventIds.iterator().hasNext()) {
                return null;
            }
            android.database.sqlite.SQLiteDatabase database = eventStore.database();
            // The ids are joined into the IN (...) clause, so with ids 3 and 5 one statement
            // deletes both rows.
            database.compileStatement("DELETE FROM events WHERE _id in " + EventStore.joinIds(eventIds)).execute();
            return null;
        }
        UploadCoordinator coordinator = (UploadCoordinator) this.first;
        // Other kinds record, for each entry, its count under the entry's key as dropped for the
        // invalid-payload reason in the health store.
        Set<Map.Entry<String, Integer>> entrySet = ((HashMap) this.second).entrySet();
        for (Map.Entry<String, Integer> entry : entrySet) {
            EventStore healthStore = coordinator.healthStore;
            healthStore.recordDropped(entry.getValue().intValue(), DropReason.INVALID_PAYLOD, entry.getKey());
        }
        return null;
    }

    @Override
    public void invoke(Object obj) {
        EventTime eventTime = (EventTime) this.first;
        LoadData loadData = (LoadData) this.second;
        MetricsListener listener = (MetricsListener) obj;
        listener.getClass();
        PeriodId periodId = eventTime.periodId;
        // Load data for an event without a period id is ignored.
        if (periodId != null) {
            MediaFormat format = (MediaFormat) loadData.trackFormat;
            format.getClass();
            int selectionReason = loadData.selectionReason;
            SessionTracker sessionTracker = listener.sessionTracker;
            MediaTimeline timeline = eventTime.timeline;
            periodId.getClass();
            DataTriple update = new DataTriple(format, selectionReason, sessionTracker.sessionFor(timeline, periodId));
            // trackType chooses the pending slot: 1 is audio and 3 is text. Both 0 and 2 fall
            // through to the video slot, and any other type is dropped; for example, trackType 0
            // skips the inner branch and sets pendingVideoUpdate.
            int destination = loadData.trackType;
            if (destination != 0) {
                if (destination == 1) {
                    listener.pendingAudioUpdate = update;
                    return;
                } else if (destination == 3) {
                    listener.pendingTextUpdate = update;
                    return;
                } else if (destination != 2) {
                    return;
                }
            }
            listener.pendingVideoUpdate = update;
        }
    }

    @Override
    public void run(IScope iScope) {
        switch (this.kind) {
            // Every kind except 5 passes key, value and scope to the plugin's static helper.
            default:
                Object key = this.first;
                Object value = this.second;
                SentryFlutterPlugin.Companion.c((String) key, value, iScope);
                return;
            case 5:
                Object listener = this.first;
                ITransaction iTransaction = (ITransaction) this.second;
                SentryGestureListener.c(iScope, iTransaction, (SentryGestureListener) listener);
                return;
        }
    }

    @Override
    public Object removeEntry(PendingTask task) {
        RequestRegistry registry = (RequestRegistry) this.first;
        String messageId = (String) this.second;
        // Removes the id under the registry's own lock and returns the task unchanged, so the
        // chain continues with the same result.
        synchronized (registry) {
            registry.pending.remove(messageId);
        }
        return task;
    }

    @Override
    public void handleIntent(PendingTask task) {
        ((FirebaseMessagingService) this.first).a((Intent) this.second);
    }

    @Override
    public void accept(ITransaction iTransaction) {
        // Reverses run's layout for kind 5: here second holds the scope and first the listener.
        SentryGestureListener.a((IScope) this.second, iTransaction, (SentryGestureListener) this.first);
    }
}
