/*
 * Tests DispatchTask, whose kind number and two arguments select the behavior behind each
 * interface method it implements. These cover scoring codecs, forwarding to listeners, creating
 * components from a lookup, running database work, updating Sentry scopes and handling service
 * intents. Each test builds tasks through t and checks a return value or a side effect on real
 * Robolectric services and databases.
 */
package app.handlers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.DatabaseUtils;
import app.analytics.*;
import app.async.PendingTask;
import app.components.ComponentSpec;
import app.events.LoadData;
import app.media.*;
import app.messaging.RequestRegistry;
import app.platform.VersionEntry;
import app.player.*;
import app.scheduling.UploadCoordinator;
import app.storage.EventStore;
import com.google.firebase.messaging.FirebaseMessagingService;
import io.sentry.*;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Returns the application context for Context and null for every other type, so a created
     * component can obtain only the context.
     */
    ComponentLookup lookup = type -> type == Context.class ? ctx : null;

    static DispatchTask t(int kind, Object first, Object second) { return new DispatchTask(kind, first, second); }

    /**
     * Kind 9 creates a VersionEntry whose version string comes from the extractor chosen by the
     * extractor's own kind number.
     */
    String version(int kind) { return ((VersionEntry) t(9, "v", new VersionExtractor(kind)).create(lookup)).version; }

    @Test
    public void scoreAndRanking() {
        var dv = t(0, ctx, new MediaFormat("video/dolby-vision", "dvhe.05", 1920, 1080));
        String hevc = "video/hevc", scores = "";
        var cs = new ArrayList<>(List.of(new CodecCandidate(hevc, 1920, 1080, "hvc1"), new CodecCandidate(hevc, 1280, 720,
                "dvhe.05"), new CodecCandidate("video/avc", 1920, 1080, "dvhe.05"), new CodecCandidate(hevc, 1920, 1080, "dvhe.05")));
        // Each of the first three candidates differs from the last in one field (codec string,
        // size or MIME type) and scores 0; only the last, matching all three, scores 1.
        for (var c : cs) scores += dv.score(c);
        assertEquals("0001", scores);
        var best = cs.get(3);
        // Sorting with the comparator puts the highest score first.
        cs.sort(new ScoreComparator(dv));
        assertSame(best, cs.get(0));
    }

    @Test
    public void accept() {
        var id = new PeriodId();
        var data = new LoadData(1, null, 0);
        var got = new ArrayList<>();
        // accept hands the dispatcher's number 3, its period id and the load data to the listener,
        // in that order.
        t(0, new SourceDispatcher(3, id), data).accept((SourceListener) (w, p, d) -> Collections.addAll(got, w, p, d));
        assertEquals(List.of(3, id, data), got);
    }

    @Test
    public void create() {
        // The expected strings follow Robolectric's default device settings; with no device-type
        // feature set, kind 19 yields an empty string.
        assertEquals("33 23 ", version(17) + " " + version(18) + " " + version(19));
        var pm = shadowOf(ctx.getPackageManager());
        for (String f : List.of("automotive", "watch")) pm.setSystemFeature("android.hardware.type." + f, true);
        // With both automotive and watch features set, kind 19 reports watch.
        assertEquals("watch", version(19));
        assertEquals("", version(0));
        // Kind 0 reports the installer package name with the space and the slash turned into
        // underscores, and an empty string while no installer is set.
        ctx.getPackageManager().setInstallerPackageName(ctx.getPackageName(), "com.store app/x");
        assertEquals("com.store_app_x", version(0));
        // The factory returns the innermost open trace section, so "comp" shows that create ran it
        // inside a section named after the component; the empty stack afterward shows that section
        // was closed.
        var spec = new ComponentSpec(c -> ShadowTrace.getCurrentSections().peek());
        assertEquals("comp", t(1, "comp", spec).create(lookup));
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }

    @Test
    public void execute() {
        // With an empty id list execute never opens the store, so the database file is not
        // created.
        t(1, new UploadCoordinator(new EventStore(ctx, "unused.db"), null), new ArrayList<>()).execute();
        assertFalse(ctx.getDatabasePath("unused.db").exists());
        var store = new EventStore(ctx, "events.db");
        var db = store.database();
        for (int i = 1; i <= 3; i++) db.execSQL("INSERT INTO events (_id) VALUES (?)", new Object[]{i});
        var up = new UploadCoordinator(store, store);
        // Deleting ids 1 and 3 leaves only 2.
        t(1, up, new ArrayList<>(List.of(1L, 3L))).execute();
        assertEquals("2", DatabaseUtils.stringForQuery(db, "SELECT group_concat(_id) FROM events", null));
        // Two runs that each add 2 dropped events for source src sum to 4 in the single row with
        // reason 5.
        for (int i = 0; i < 2; i++) t(0, up, new HashMap<>(Map.of("src", 2))).execute();
        assertEquals(4, DatabaseUtils.longForQuery(db, "SELECT events_dropped_count FROM log_event_dropped"
                + " WHERE log_source = ? AND reason = 5", new String[]{"src"}));
    }

    @Test
    public void bindAndInvoke() {
        var m = new MetricsListener();
        var collector = new AnalyticsCollector();
        var flags = new Flags(1);
        // bind records one event that carries the given flags and the collector's own eventTimes
        // instance.
        t(0, collector, null).bind(m, flags);
        assertTrue(m.events.get(0).flags == flags && m.events.get(0).eventTimes == collector.eventTimes);
        var id = new PeriodId();
        var f = new MediaFormat("audio/aac", null, 0, 0);
        var time = new EventTime(new MediaTimeline(), id);
        // The first load sets the pending audio entry to number 2 with the session for id, and the
        // second sets the video entry to 3. The load with an empty EventTime and the one with type
        // 5 change neither entry, and text stays null.
        t(0, time, new LoadData(1, f, 2)).invoke(m);
        t(0, time, new LoadData(0, f, 3)).invoke(m);
        t(0, new EventTime(null, null), new LoadData(3, f, 4)).invoke(m);
        t(0, time, new LoadData(5, f, 4)).invoke(m);
        assertSame(f, m.pendingAudioUpdate.value);
        assertEquals(m.sessionTracker.sessions.get(id), m.pendingAudioUpdate.extra);
        assertEquals("2 3 null", m.pendingAudioUpdate.number + " " + m.pendingVideoUpdate.number + " " + m.pendingTextUpdate);
    }

    @Test
    public void runAndAcceptTransaction() {
        var scope = new Scope(new SentryOptions());
        var g = new SentryGestureListener();
        ITransaction a = NoOpTransaction.getInstance(), b = new SentryTracer(new TransactionContext("tap", "ui.action"), NoOpScopes.getInstance());
        // Kind 0 run puts the value into the scope's contexts under the key.
        t(0, "k", "v").run(scope);
        assertEquals("v", scope.getContexts().get("k"));
        // Kind 5 sets the transaction only while the scope has none, so b does not replace a.
        t(5, g, a).run(scope);
        t(5, g, b).run(scope);
        assertSame(a, scope.getTransaction());
        g.activeTransaction = a;
        // accept clears the scope's transaction only when given the listener's active transaction;
        // b leaves a in place.
        t(0, g, scope).accept(b);
        assertSame(a, scope.getTransaction());
        t(0, g, scope).accept(a);
        assertNull(scope.getTransaction());
    }

    public static class Messaging extends FirebaseMessagingService { public void handleIntent(Intent i) {} }

    @Test
    public void removeEntryAndHandleIntent() {
        var registry = new RequestRegistry();
        registry.pending.putAll(Map.of("m1", 1, "m2", 2));
        var task = new PendingTask();
        // removeEntry drops the key m1 from the registry and returns the same task it was given.
        assertSame(task, t(0, registry, "m1").removeEntry(task));
        assertEquals(Set.of("m2"), registry.pending.keySet());
        var service = Robolectric.setupService(Messaging.class);
        // After the intent is handled the service has stopped itself.
        t(0, service, new Intent()).handleIntent(task);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
