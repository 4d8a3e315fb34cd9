/*
 * Runs the incoming-call ring flow end to end under Robolectric. A Flutter MainActivity is set up,
 * a local RingStateServer answers call-state queries, and the plugin is configured over a method
 * channel with that server's URL and key. Calls arrive either as push broadcasts or through the
 * handOver method call. The tests check the posted ring notification, CallNotifier's ringing map,
 * the incoming-call screen and the events delivered to Dart. start calls Dart.resetCallState first
 * so call state kept in static fields does not carry over between tests.
 */
package app.priberix.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.priberix.ring.CallMessage;
import app.priberix.ring.CallNotifier;
import app.priberix.taksici.Dart;
import app.priberix.taksici.MainActivity;
import app.priberix.taksici.R;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.RingStateServer;

@RunWith(RobolectricTestRunner.class)
public class RingTest {
    /**
     * The call ids differ only in their last group and are well-formed UUIDs, unlike the
     * "not-a-uuid" that handOver refuses.
     */
    static final String CALL = "11111111-2222-3333-4444-555555555555";
    static final String CALL2 = "11111111-2222-3333-4444-666666666666";
    static final String CALL3 = "11111111-2222-3333-4444-888888888888";
    /**
     * Pushes send the trip id uppercased, while handOver and the notification tag use it in
     * lowercase, so the ring for both must be found under the same tag.
     */
    static final String TRIP = "aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee";
    static final String KEY = "ringkey-123";

    Context context;
    NotificationManager manager;
    RingStateServer server;
    ActivityController<MainActivity> controller;
    MainActivity main;
    Dart events;

    @Before
    public void start() throws Exception {
        Dart.resetCallState();
        context = RuntimeEnvironment.getApplication();
        manager = context.getSystemService(NotificationManager.class);
        server = new RingStateServer("anon-key");
        // setup drives the activity to the resumed state so its Flutter engine exists before the
        // channels are used.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Collects what the plugin sends to Dart on the events channel.
        events = Dart.listen(engine(), "priberix_call/system/events");
        Dart.call(engine(), "priberix_call/system", "configure", Map.of("url", server.url(), "anonKey", "anon-key"));
    }

    @After
    public void stop() {
        server.close();
    }

    FlutterEngine engine() {
        return main.getFlutterEngine();
    }

    Intent push(String kind, String callId, String seconds) {
        // A Firebase Cloud Messaging receive broadcast for this package; callId and seconds may be
        // null, as in the missed-call push.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("kind", kind).putExtra("callId", callId).putExtra("tripId", TRIP.toUpperCase())
                .putExtra("name", "Ayşe").putExtra("plate", "34 ABC 12").putExtra("key", KEY).putExtra("ringS", seconds);
    }

    Notification ring() {
        // The ring notification sits under tag zil- plus the trip id with id 7301; null means no
        // ring is showing.
        return shadowOf(manager).getNotification("zil-" + TRIP, 7301);
    }

    boolean handOver(String callId, int seconds) {
        // ringS gives the ring length in seconds; the returned Boolean says whether the plugin
        // took the call.
        Map<String, Object> call = Map.of("callId", callId, "tripId", TRIP, "name", "Ayşe", "key", KEY, "ringS", seconds);
        return (Boolean) Dart.call(engine(), "priberix_call/system", "handOver", Map.of("call", call)).value;
    }

    @Test
    public void callPushRingsAndTheServerStateKeepsOrStopsIt() {
        // With the state registered for CALL, the push rings and the ring is kept after the server
        // is asked.
        server.register(CALL, KEY, "caliyor");
        context.sendBroadcast(push("taksi.arama", CALL, "30"));
        assertTrue(Dart.until(() -> ring() != null));
        assertEquals("Ayşe", ring().extras.getString("android.title"));
        // Waits until the server has been queried and the notifier's executor has completed a
        // task, so that isRinging reflects the server's answer.
        assertTrue(Dart.until(() -> !server.calls.isEmpty() && CallNotifier.executor.getCompletedTaskCount() > 0));
        assertTrue(CallNotifier.isRinging(context, CALL));

        // With the state registered for CALL2, that call never stays in the map and the
        // notification goes away; CALL's entry is gone as well.
        server.register(CALL2, KEY, "cevaplandi");
        context.sendBroadcast(push("taksi.arama", CALL2, "30"));
        assertTrue(Dart.until(() -> !CallNotifier.ringingCalls.containsKey(CALL2) && ring() == null));
        assertFalse(CallNotifier.ringingCalls.containsKey(CALL));

        // A missed-call push ends the trip's ring unless the server still rings it.
        CallNotifier.ringingCalls.clear();
        Dart.call(engine(), "priberix_call/system", "configure", Map.of("url", server.url(), "anon", "wrong-key"));
        // This call id was never registered with the server.
        assertTrue(handOver("11111111-2222-3333-4444-777777777777", 30));
        context.sendBroadcast(push("taksi.arama.cevapsiz", null, null));
        assertTrue(Dart.until(() -> CallNotifier.ringingCalls.isEmpty()));
    }

    @Test
    public void handOverRulesAndTheRingTimeOut() {
        // A 2-second ring is refused and 10 seconds is accepted; handing over the same ringing
        // call again is also accepted.
        assertFalse(handOver(CALL, 2));
        assertTrue(handOver(CALL, 10));
        assertTrue(handOver(CALL, 10));
        assertNotNull(ring());
        // A newer call of the trip replaces the older, which is then done.
        assertTrue(handOver(CALL2, 10));
        assertFalse(CallNotifier.ringingCalls.containsKey(CALL));
        // A replaced call cannot be handed over again.
        assertFalse(handOver(CALL, 10));
        assertEquals(CALL2, ring().extras.getString("gz_call_id"));
        // Eleven seconds of main-looper time pass the 10-second ring: the notification is removed
        // and an ended call, like a malformed id, is refused.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertNull(ring());
        assertFalse(CallNotifier.isRinging(context, CALL2));
        assertFalse(handOver(CALL2, 10));
        assertFalse(handOver("not-a-uuid", 10));
        // Below Android 8 the alarm's TIMEOUT broadcast ends the ring.
        assertTrue(handOver(CALL3, 10));
        // The broadcast goes straight to CallActionReceiver with the same call id extra the ring
        // notification carries.
        context.sendBroadcast(new Intent(context, CallActionReceiver.class).setAction("app.priberix.call.action.TIMEOUT").putExtra("gz_call_id", CALL3));
        ShadowLooper.idleMainLooper();
        assertFalse(CallNotifier.isRinging(context, CALL3));
    }

    ActivityController<IncomingCallActivity> screen(boolean answerNow) {
        handOver(CALL, 30);
        CallMessage message = CallMessage.fromMap("yolcu", new HashMap<>(Map.of("callId", CALL, "tripId", TRIP, "name", "Ayşe", "key", KEY)));
        // The screen opens from the notifier's own intent with a deadline 30 seconds ahead; with
        // answerNow true it finishes at once, as an answer.
        Intent intent = CallNotifier.incomingCallIntent(context, message, System.currentTimeMillis() + 30_000L, answerNow);
        return Robolectric.buildActivity(IncomingCallActivity.class, intent).setup();
    }

    @Test
    public void ringScreenAnswerHandsOverOnce() {
        IncomingCallActivity activity = screen(false).get();
        assertEquals("Ayşe", ((android.widget.TextView) activity.findViewById(R.id.gz_name)).getText().toString());
        // Back does not close the ring screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.gz_answer).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(CallNotifier.isRinging(context, CALL));
        // Answering stops the ring but leaves it held, and starts MainActivity with an intent that
        // carries the answer on to Dart.
        assertTrue(CallNotifier.isRingHeld());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // A copy of the same intent is delivered again to show the answer reaches Dart only once.
        Intent copy = new Intent(open);
        controller.newIntent(open);
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.events.size());
        assertEquals("answer", ((Map<?, ?>) events.events.get(0)).get("event"));
        controller.newIntent(copy);
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.events.size());
        // The hold ends by itself.
        ShadowLooper.idleMainLooper(46, TimeUnit.SECONDS);
        assertFalse(CallNotifier.isRingHeld());
    }

    @Test
    public void openRingScreenTakesUpANewerCallAndTheNotificationsAnswer() {
        ActivityController<IncomingCallActivity> screen = screen(false);
        assertTrue(handOver(CALL2, 30));
        // Delivering the newer call's full-screen intent switches the open screen to CALL2 instead
        // of closing it.
        screen.newIntent(shadowOf(ring().fullScreenIntent).getSavedIntent());
        assertEquals(CALL2, screen.get().callId);
        assertFalse(screen.get().isFinishing());
        // The notification's answer action, delivered to the same screen, answers CALL2 and
        // finishes the screen.
        PendingIntent answer = ring().extras.getParcelable(Notification.EXTRA_ANSWER_INTENT, PendingIntent.class);
        screen.newIntent(shadowOf(answer).getSavedIntent());
        assertTrue(screen.get().isFinishing());
        assertFalse(CallNotifier.isRinging(context, CALL2));
        controller.newIntent(shadowOf(screen.get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.events.size());
        assertEquals(CALL2, ((Map<?, ?>) events.events.get(0)).get("callId"));
    }

    @Test
    public void ringScreenDeclinesTimesOutAndFollowsTheServer() {
        IncomingCallActivity activity = screen(false).get();
        // Decline finishes the screen and stops the ring; the decline event reaches Dart once the
        // main looper runs.
        activity.findViewById(R.id.gz_decline).performClick();
        assertTrue(activity.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals("decline", ((Map<?, ?>) events.events.get(0)).get("event"));
        assertFalse(CallNotifier.isRinging(context, CALL));

        // Preferences are cleared and the plugin reconfigured so the previous call's state does
        // not affect the next screen.
        CallNotifier.preferences().edit().clear().apply();
        Dart.call(engine(), "priberix_call/system", "configure", Map.of("url", server.url(), "anonKey", "anon-key"));
        server.register(CALL, KEY, "caliyor");
        activity = screen(false).get();
        // While the screen is up it keeps asking the server; after the registered state changes, a
        // later poll finishes the screen.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        IncomingCallActivity polled = activity;
        server.register(CALL, KEY, "iptal");
        // Dart.until repeats the check, and each attempt advances the looper five seconds so
        // further polls run.
        assertTrue(Dart.until(() -> {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            return polled.isFinishing();
        }));
        assertFalse(CallNotifier.isRinging(context, CALL));

        CallNotifier.preferences().edit().clear().apply();
        // With the server closed no poll gets an answer, so only the 30-second deadline can close
        // the screen, checked after 31 seconds.
        server.close();
        activity = screen(false).get();
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoAnswerAndStaleOrForeignNoncesAreRefused() {
        Activity activity = screen(true).get();
        assertTrue(activity.isFinishing());
        Intent open = shadowOf(activity).getNextStartedActivity();
        // A nonce from another caller and an answer time 61 seconds old are both refused.
        controller.newIntent(new Intent(open).putExtra("gz_call_nonce", "someone-else"));
        controller.newIntent(new Intent(open).putExtra("gz_call_at", System.currentTimeMillis() - 61_000L));
        // After the process restarts the nonce comes from preferences, with its time.
        String nonce = CallNotifier.lastKey;
        // With lastKey cleared the notifier reads the nonce from preferences, stored as
        // nonce@time; a stored time 61 seconds old is refused as well.
        CallNotifier.lastKey = null;
        CallNotifier.preferences().edit().putString("nonce", nonce + "@" + (System.currentTimeMillis() - 61_000L)).apply();
        controller.newIntent(new Intent(open));
        ShadowLooper.idleMainLooper();
        assertTrue(events.events.isEmpty());
        // With a fresh stored time the answer goes through once, and the stored nonce is removed
        // after use.
        CallNotifier.preferences().edit().putString("nonce", nonce + "@" + System.currentTimeMillis()).apply();
        controller.newIntent(new Intent(open));
        ShadowLooper.idleMainLooper();
        assertEquals("answer", ((Map<?, ?>) events.events.get(0)).get("event"));
        assertNull(CallNotifier.preferences().getString("nonce", null));
    }
}
