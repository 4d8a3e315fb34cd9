package app.priberix.taksici;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/** Acts as the Dart side of an engine: calls a channel's method and keeps the reply; collects events. */
public class Dart implements MethodChannel.Result, EventChannel.EventSink {
    public final List<Object> events = new ArrayList<>();
    public boolean answered, notImplemented;
    public Object value;
    public String errorCode, errorMessage;

    /** Calls the method and runs the main looper until the reply comes (at most ten seconds). */
    public static Dart call(FlutterEngine engine, String channel, String method, Object arguments) {
        Dart reply = new Dart();
        engine.getDartExecutor().getBinaryMessenger().invokeMethod(channel, method, arguments, reply);
        reply.await();
        return reply;
    }

    /** Clears the call state that statics keep from an earlier test's application. */
    public static void resetCallState() {
        app.priberix.ring.CallNotifier.appContext = null;
        app.priberix.ring.CallNotifier.lifecycleHooked = false;
        app.priberix.ring.CallNotifier.eventSinks.clear();
        app.priberix.ring.CallNotifier.ringingCalls.clear();
        app.priberix.ring.CallNotifier.eventTimes.clear();
        app.priberix.ring.CallNotifier.pendingKeys.clear();
        app.priberix.ring.CallNotifier.ringDeadline = 0L;
        app.priberix.ring.CallNotifier.lastKey = null;
        app.priberix.call.CallService.running = false;
        app.priberix.call.CallService.lastStartTime = 0L;
        app.priberix.call.CallService.stopPending = false;
    }

    /** Runs the main looper until the condition holds (at most ten seconds); returns it. */
    public static boolean until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000L;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    public void await() {
        long end = System.currentTimeMillis() + 10_000L;
        ShadowLooper.idleMainLooper();
        while (!answered && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
            ShadowLooper.idleMainLooper();
        }
    }

    public static Dart listen(FlutterEngine engine, String channel) {
        Dart sink = new Dart();
        engine.getDartExecutor().getBinaryMessenger().listen(channel, null, sink);
        return sink;
    }

    @Override public void success(Object result) { answered = true; value = result; events.add(result); }
    @Override public void error(String code, String message, Object details) { answered = true; errorCode = code; errorMessage = message; }
    @Override public void notImplemented() { answered = true; notImplemented = true; }
}
