/*
 * Drives the call plugin through its Flutter method channels inside a Robolectric MainActivity,
 * with the Dart helper playing the Dart side. Each test starts from cleared static call state and
 * a freshly set-up activity. That activity's engine carries the "priberix_call/keepalive",
 * "priberix_call/system" and "priberix_call/system/events" channels. The tests check the
 * keep-alive service's start, update and stop order, the reply of each system method, how events
 * cross threads and queue as pending, and how requestUnlock waits on the keyguard.
 */
package app.priberix.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.priberix.call.CallService;
import app.priberix.taksici.Dart;
import app.priberix.taksici.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallPluginTest {
    /**
     * Both fields are set in start() before each test; engine is the activity's own engine, so
     * channel calls reach the plugin that this activity registered.
     */
    MainActivity activity;
    FlutterEngine engine;

    @Before
    public void start() {
        // Statics are cleared first, so the plugin that the new activity registers is the only
        // event sink and no call, key or service flag carries over from an earlier test.
        Dart.resetCallState();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = activity.getFlutterEngine();
    }

    /**
     * Shorthand for a call on the system channel that waits for its reply.
     */
    Dart system(String method, Object arguments) {
        return Dart.call(engine, "priberix_call/system", method, arguments);
    }

    @Test
    public void keepAliveStartsUpdatesAndStopsTheService() {
        // Before any start, update on the keepalive channel answers false.
        Dart keep = Dart.call(engine, "priberix_call/keepalive", "update", Map.of("title", "T"));
        assertEquals(false, keep.value);
        assertEquals(true, Dart.call(engine, "priberix_call/keepalive", "start", Map.of("title", "Ali", "text", "")).value);
        // start answers true and asks for CallService; the recorded intent is reused below to run
        // that service.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(CallService.class.getName(), started.getComponent().getClassName());
        // A stop right after the start is held until the service runs.
        assertEquals(true, Dart.call(engine, "priberix_call/keepalive", "stop", null).value);
        assertTrue(CallService.stopPending);
        // The service sees stopPending only when it is created and handles its start command; it
        // then ends at once, leaving running false and the flag cleared.
        Robolectric.buildService(CallService.class, started).create().startCommand(0, 1);
        assertFalse(CallService.running);
        assertFalse(CallService.stopPending);

        Dart.call(engine, "priberix_call/keepalive", "start", Map.of("title", "Ali"));
        // After a second start without text, the running service's notification text is its
        // default rather than empty.
        Robolectric.buildService(CallService.class).create().startCommand(0, 1);
        assertTrue(CallService.running);
        assertEquals("Görüşmeye dönmek için dokun", CallService.notificationText);
        // An update on the system channel rewrites the shown notification under NOTIFICATION_ID,
        // here with the title "Veli".
        assertEquals(true, system("update", Map.of("title", "Veli", "text", "Sürüyor")).value);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertEquals("Veli", shadowOf(manager).getNotification(CallService.NOTIFICATION_ID).extras.getString("android.title"));
        // stop on a running service answers true, clears running and stops the service.
        assertEquals(true, Dart.call(engine, "priberix_call/keepalive", "stop", null).value);
        assertFalse(CallService.running);
        assertEquals(CallService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void systemMethodsAnswerAsTheirCodeSays() {
        // configure trims the spaces around the URL and stores the anonKey value under the "anon"
        // preference.
        assertEquals(true, system("configure", Map.of("url", " http://127.0.0.1:1 ", "anon", "a", "anonKey", "k")).value);
        assertEquals("k", CallNotifier.preferences().getString("anon", null));
        assertEquals("http://127.0.0.1:1", CallNotifier.preferences().getString("url", null));
        Map<?, ?> ready = (Map<?, ?>) system("readiness", null).value;
        // readiness reports the SDK level as 35 under this runner and reports notifications as
        // allowed.
        assertEquals(35, ready.get("sdk"));
        assertEquals(true, ready.get("notifications"));
        assertEquals(false, system("canFullScreen", null).value); // no full-screen grant on this device
        assertEquals(List.of(), system("pending", null).value);
        // voipToken answers, but its value is null.
        Dart token = system("voipToken", null);
        assertTrue(token.answered);
        assertNull(token.value);
        assertEquals(true, system("setMuted", Map.of("muted", true)).value);
        // ended answers true and clears the ring hold set just before.
        CallNotifier.setRingHold(true);
        assertEquals(true, system("ended", Map.of()).value);
        assertFalse(CallNotifier.isRingHeld());
        // Neither owns nor takeOver knows "no-call", so both answer false.
        assertEquals(false, system("owns", "no-call").value);
        assertEquals(false, system("takeOver", Map.of("call", Map.of("id", "no-call"))).value);
        assertEquals(true, system("openFullScreenSettings", null).value);
        // Unknown methods answer notImplemented.
        assertTrue(system("nosuch", null).notImplemented);
        // A call id that is not text fails the method, which answers call_system.
        assertEquals("call_system", system("owns", Map.of("callId", new Object() {
            // Because this toString throws, reading the id fails.
            @Override public String toString() { throw new IllegalStateException("bad id"); }
        })).errorCode);
    }

    @Test
    public void eventsReachListenersOnTheMainThreadAndQueueForPending() throws Exception {
        // The answer event is sent before any listener exists, so it is only queued as pending.
        CallNotifier.onIncomingCall("answer", "c1", "t1", null);
        Dart events = Dart.listen(engine, "priberix_call/system/events");
        // The worker sends the same decline twice from a thread other than main; join waits for
        // both before the checks run.
        Thread worker = new Thread(() -> {
            CallNotifier.onIncomingCall("decline", "c1", "t1", true);
            CallNotifier.onIncomingCall("decline", "c1", "t1", true);
        });
        worker.start();
        worker.join();
        // Nothing arrives until the main looper runs, which shows that delivery is posted to the
        // main thread.
        assertTrue(events.events.isEmpty());
        ShadowLooper.idleMainLooper();
        // The second identical decline is dropped: one event reaches the listener, and pending
        // holds the earlier answer plus a single decline.
        assertEquals(1, events.events.size());
        Map<?, ?> event = (Map<?, ?>) events.events.get(0);
        assertEquals("decline", event.get("event"));
        assertEquals(true, event.get("server"));
        List<?> pending = (List<?>) system("pending", null).value;
        assertEquals(2, pending.size());
        assertEquals("answer", ((HashMap<?, ?>) pending.get(0)).get("type"));
        // Reading pending empties it.
        assertEquals(List.of(), system("pending", null).value);
    }

    @Test
    public void requestUnlockAnswersOnceWhenTheKeyguardGoes() {
        // While the keyguard is unlocked, requestUnlock answers true at once.
        assertEquals(true, system("requestUnlock", null).value);
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        Dart reply = new Dart();
        // The call is made without waiting, so the reply can be checked while the keyguard is
        // still locked. It stays unanswered until the keyguard unlocks, then answers true.
        engine.getDartExecutor().getBinaryMessenger().invokeMethod("priberix_call/system", "requestUnlock", null, reply);
        assertFalse(reply.answered);
        shadowOf(keyguard).setKeyguardLocked(false);
        assertEquals(true, reply.value);
        ((CallPlugin) CallNotifier.eventSinks.get(0)).activity = null;
        // With the plugin's activity cleared and the keyguard locked again, requestUnlock answers
        // false instead of waiting.
        shadowOf(keyguard).setKeyguardLocked(true);
        assertEquals(false, system("requestUnlock", null).value);
    }
}
