/*
 * Connects Flutter to the native call code. Two method channels drive the CallService keepalive
 * notification and ring dismissal, and the system channel also passes unknown methods on. An event
 * channel keeps the current EventSink, and the plugin adds itself once to CallNotifier.eventSinks.
 * onAttachedToEngine must run first, because it sets context, which the handlers,
 * handleLaunchIntent and dismissKeyguard all read. The activity callbacks track the current
 * Activity and send launch and new intents through handleLaunchIntent. That method acts on a call
 * action only when its single-use nonce and timestamps pass.
 */
package app.priberix.ring;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import app.priberix.call.CallService;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * priberix_call
 *
 * MethodChannel "priberix_call/keepalive":
 *   start({title,text})  → CallService'i başlatır.
 *   update({title,text}) → çalışan servisin bildirimini günceller.
 *   dropRing({tag})      → zil bildirimini kaldırır.
 *   stop()               → servisi kapatır.
 */
public class CallPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler,
        EventChannel.StreamHandler, PluginRegistry.NewIntentListener, SinkEntry {
    /**
     * Created on engine attach and nulled on engine detach, like the other two channels.
     */
    public MethodChannel keepaliveChannel;
    public MethodChannel systemChannel;
    public EventChannel eventChannel;
    /**
     * The application context from the engine binding. It is never cleared, and it backs the
     * system-service and CallService calls.
     */
    public Context context;
    public ActivityPluginBinding pluginBinding;
    /**
     * Null between an activity detach and the next attach; dismissKeyguard then replies false.
     */
    public Activity activity;
    /**
     * Set by onListen and cleared by onCancel or engine detach, so it is null whenever Flutter is
     * not listening.
     */
    public EventChannel.EventSink eventSink;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        // CallNotifier is initialised with the application context before any channel is
        // registered.
        CallNotifier.init(context);
        keepaliveChannel = new MethodChannel(binding.getBinaryMessenger(), "priberix_call/keepalive");
        keepaliveChannel.setMethodCallHandler(this);
        systemChannel = new MethodChannel(binding.getBinaryMessenger(), "priberix_call/system");
        // This channel serves dropRing and update, with the same behaviour as the keepalive
        // channel; every other method goes to DispatchHandler kind 14.
        systemChannel.setMethodCallHandler((MethodCall call, MethodChannel.Result result) -> {
            switch (call.method) {
                case "dropRing": {
                    try {
                        NotificationManager nm = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);
                        String tag = call.argument("tag");
                        // Cancels by tag with notification id 0. A missing tag or manager skips
                        // the cancel, and any exception is swallowed, so the reply is always true.
                        if (nm != null && tag != null) nm.cancel(tag, 0);
                    } catch (Exception ignored) {}
                    result.success(true);
                    break;
                }
                case "update": {
                    String title = stringArg(call, "title", "Sesli arama sürüyor");
                    String text = stringArg(call, "text", "Görüşmeye dönmek için dokun");
                    // A service that is only recently started still counts as live. The text is
                    // then stored in CallService's static fields, but updateNotification is called
                    // only once running is true. The reply says whether the text was taken.
                    boolean live = CallService.running || CallService.isRecentlyStarted();
                    if (live) {
                        CallService.notificationTitle = title;
                        CallService.notificationText = text;
                        if (CallService.running) CallService.updateNotification(context, title, text);
                    }
                    result.success(live);
                    break;
                }
                default: new app.network.DispatchHandler(14, this).onMethodCall(call, result);
            }
        });
        eventChannel = new EventChannel(binding.getBinaryMessenger(), "priberix_call/system/events");
        eventChannel.setStreamHandler(this);
        // The contains check stops a second attach of the same instance from adding a duplicate
        // entry.
        if (!CallNotifier.eventSinks.contains(this)) CallNotifier.eventSinks.add(this);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        CallNotifier.eventSinks.remove(this);
        keepaliveChannel.setMethodCallHandler(null);
        keepaliveChannel = null;
        systemChannel.setMethodCallHandler(null);
        systemChannel = null;
        eventChannel.setStreamHandler(null);
        eventChannel = null;
        eventSink = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        pluginBinding = binding;
        activity = binding.getActivity();
        // While attached, later intents reach handleLaunchIntent through onNewIntent.
        binding.addOnNewIntentListener(this);
        // Zil sürüyorsa uygulamayı kilit ekranının üstünde göster.
        if (CallNotifier.isRingHeld()) setLockScreen(activity, true);
        // Cold start: uygulama bildirim dokunuşuyla başlamış olabilir.
        handleLaunchIntent(binding.getActivity().getIntent());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Removed from the old binding, so the next attach does not leave two listeners
        // registered.
        if (pluginBinding != null) pluginBinding.removeOnNewIntentListener(this);
        pluginBinding = null;
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        pluginBinding = binding;
        activity = binding.getActivity();
        // A configuration change does not rerun handleLaunchIntent, so the launch intent is not
        // acted on a second time.
        binding.addOnNewIntentListener(this);
        // Yeni activity örneğinde kilit ekranı ayarını yeniden uygula.
        if (CallNotifier.isRingHeld()) setLockScreen(activity, true);
    }

    @Override
    public void onDetachedFromActivity() {
        if (pluginBinding != null) pluginBinding.removeOnNewIntentListener(this);
        pluginBinding = null;
        activity = null;
    }

    /** Bildirimden gelen arama action'ını doğrular; yalnızca "answer" uygulanır. */
    public final void handleLaunchIntent(Intent intent) {
        if (intent == null) return;
        String action;
        try {
            // Reading extras can throw on a malformed bundle, and any exception ends processing
            // the same way a missing action does.
            action = intent.getStringExtra("gz_call_action");
            if (action == null) return;
        } catch (Exception ignored) {
            return;
        }
        String callId = intent.getStringExtra("gz_call_id");
        String tripId = intent.getStringExtra("gz_trip_id");
        // A missing timestamp reads as 0, which the at <= 0 check below rejects.
        long at = intent.getLongExtra("gz_call_at", 0L);
        String nonce = intent.getStringExtra("gz_call_nonce");
        // Consume the intent so the same tap is not processed again.
        intent.removeExtra("gz_call_action"); intent.removeExtra("gz_call_id");
        intent.removeExtra("gz_trip_id"); intent.removeExtra("gz_call_at");
        intent.removeExtra("gz_call_nonce");
        CallNotifier.init(context);
        // Accept the action only when it carries the one-shot nonce (at most a minute old), the call
        // id passes the check and the intent is fresh in both directions.
        String storedNonce = null;
        long storedAt = 0L;
        long now = System.currentTimeMillis();
        // An in-memory key counts as just stored, because storedAt equals now, so the 60-second
        // age limit only matters for the persisted copy.
        if (CallNotifier.lastKey != null) {
            storedNonce = CallNotifier.lastKey;
            storedAt = now;
        } else {
            // Bellekte yoksa kaydedilmiş "nonce@zaman" değerini oku.
            SharedPreferences prefs = CallNotifier.preferences();
            String stored = prefs.getString("nonce", null);
            // For example, "k@5000" splits at the last '@' into nonce "k" and time 5000. A value
            // with no '@', or one that starts with '@', leaves storedNonce null, so every nonce
            // fails the check below.
            int separator = stored == null ? -1 : stored.lastIndexOf('@');
            if (separator > 0) {
                storedNonce = stored.substring(0, separator);
                try { storedAt = Long.parseLong(stored.substring(separator + 1)); }
                catch (NumberFormatException e) { storedNonce = null; storedAt = now; }
            } else storedAt = now;
        }
        // With now = 100000 and at = 30000, age is 70000, above the 60000 limit, so the action is
        // dropped. With at = 112000, age is -12000, past the 10-second allowance for a timestamp
        // ahead of this clock.
        long age = now - at;
        if (nonce == null || !nonce.equals(storedNonce) || now - storedAt > 60000L
                || !CallMessage.isUuid(callId) || at <= 0L
                || age < -10_000L || age > 60_000L) {
            Log.i("GzCall", "launch: a call action without this screen's nonce or too old, left alone");
            return;
        }
        // Both copies are cleared, which makes the nonce single-use: a replay of the same intent
        // fails the nonce check.
        CallNotifier.lastKey = null;
        CallNotifier.preferences().edit().remove("nonce").apply();
        // Only "answer" does anything. Any other valid action still uses up the nonce.
        if ("answer".equals(action)) {
            if (!CallNotifier.isRingHeld()) CallNotifier.setRingHold(true);
            CallNotifier.onIncomingCall("answer", callId, tripId, null);
        }
    }

    /** Kilit ekranını kaldırmayı ister; sonuç kilidin açılıp açılmadığıdır. */
    public final void dismissKeyguard(MethodChannel.Result result) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // If the device is not locked, or there is no KeyguardManager, the reply is true at once.
        if (keyguard != null && keyguard.isKeyguardLocked()) {
            Activity current = activity;
            if (current == null) {
                result.success(Boolean.FALSE);
                return;
            }
            // requestDismissKeyguard exists only from API 26. Older devices get the window flag,
            // and the reply is false because the result can't be known.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                current.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                result.success(Boolean.FALSE);
                return;
            }
            // The one-element array is the reply guard shared with DismissCallback, so the result
            // is answered only once, whichever callback fires.
            boolean[] replied = {false};
            keyguard.requestDismissKeyguard(current, new DismissCallback(replied, result));
            return;
        }
        result.success(Boolean.TRUE);
    }

    public static void setLockScreen(Activity activity, boolean show) {
        try {
            // From API 27 the Activity setters replace the window flags, and show = false undoes
            // either form. Failures are only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                activity.setShowWhenLocked(show);
                activity.setTurnScreenOn(show);
            } else if (show) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
            Log.i("GzCall", "lock screen: the app " + (show ? "shows over it" : "is behind it again"));
        } catch (Exception e) {
            Log.w("GzCall", "lock screen: " + e);
        }
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        handleLaunchIntent(intent);
        // Returning false leaves the intent unclaimed, so other new-intent listeners still get it.
        return false;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "update": {
                String title = stringArg(call, "title", "Sesli arama sürüyor");
                String text = stringArg(call, "text", "Görüşmeye dönmek için dokun");
                boolean live = CallService.running || CallService.isRecentlyStarted();
                if (live) {
                    CallService.notificationTitle = title;
                    CallService.notificationText = text;
                    if (CallService.running) CallService.updateNotification(context, title, text);
                }
                result.success(live);
                break;
            }
            case "dropRing": {
                try {
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    String tag = call.argument("tag");
                    if (nm != null && tag != null) nm.cancel(tag, 0);
                } catch (Exception ignored) {}
                result.success(true);
                break;
            }
            case "start": {
                String title = stringArg(call, "title", "Sesli arama sürüyor");
                String text = stringArg(call, "text", "Görüşmeye dönmek için dokun");
                result.success(CallService.startKeepAlive(context, title, text));
                break;
            }
            case "stop": {
                // Servis yeni başlatıldıysa durdurma isteği yalnızca işaretlenir.
                if (CallService.isRecentlyStarted()) {
                    // Only sets stopPending here; the running flags are not cleared and
                    // stopService is not called.
                    CallService.stopPending = true;
                } else {
                    CallService.running = false;
                    CallService.microphoneActive = false;
                    CallService.lastStartTime = 0L;
                    // A failed stopService is ignored, and the reply is true in both branches.
                    try { context.stopService(new Intent(context, CallService.class)); } catch (Exception ignored) {}
                }
                result.success(true);
                break;
            }
            default:
                result.notImplemented();
        }
    }

    /** Çağrı argümanlarını düzleştirir: "call" alt haritasının alanları, üzerine diğer alanlar. */
    public static HashMap<String, Object> callArguments(MethodCall call) {
        // Entries from the "call" submap are copied first and top-level entries after, so
        // top-level keys win. For example, {call:{id:"a",x:1}, id:"b"} gives id "b" and x 1. Keys
        // are stringified, and arguments that are not a map give an empty map.
        HashMap<String, Object> map = new HashMap<>();
        Object args = call.arguments;
        if (args instanceof Map) {
            Map<?, ?> all = (Map<?, ?>) args;
            if (all.get("call") instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) all.get("call")).entrySet()) {
                    map.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            for (Map.Entry<?, ?> entry : all.entrySet()) {
                if (!"call".equals(entry.getKey())) {
                    map.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        }
        return map;
    }

    /** Arama kimliği: düz metin argüman, "callId"/"id" ya da "call" alt haritasındaki karşılığı. */
    public static String callIdOf(MethodCall call) {
        Object args = call.arguments;
        if (args instanceof String) {
            return (String) args;
        }
        if (args instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) args;
            // The lookup order is: a plain string argument, then callId, then id, then callId and
            // id inside "call". Non-string values are stringified, so 42 becomes "42".
            Object id = map.get("callId");
            if (id == null) {
                id = map.get("id");
            }
            if (id == null && map.get("call") instanceof Map) {
                Map<?, ?> inner = (Map<?, ?>) map.get("call");
                id = inner.get("callId") != null ? inner.get("callId") : inner.get("id");
            }
            if (id == null) {
                return null;
            }
            return String.valueOf(id);
        }
        return null;
    }

    public static String stringArg(MethodCall call, String key, String fallback) {
        Object v = call.argument(key);
        // Empty strings and non-string values both fall back, so "" never replaces the default
        // title or text.
        if (v instanceof String && !((String) v).isEmpty()) return (String) v;
        return fallback;
    }
}
