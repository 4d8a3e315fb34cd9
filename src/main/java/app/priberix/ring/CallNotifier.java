/*
 * Holds the process-wide state for ringing incoming calls and the events passed to the Dart side,
 * all in static fields that init fills first. A handed-over CallMessage goes through handOver into
 * ring. ring posts the notification from buildNotification under tag "zil-" plus the trip id and
 * id 7301, records a TimedCall in ringingCalls and schedules its time-out on mainHandler.
 * stopRinging undoes those steps and can mark the call "done" in the preferences. Call events are
 * deduplicated, persisted under "pending" until takePendingCalls reads them, and sent to every
 * CallPlugin sink on the main thread. A separate hold, kept in ringDeadline, is started by
 * setRingHold and lengthened by answer.
 */
package app.priberix.ring;

import app.handlers.RingStateRequest;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import app.priberix.call.CallActionReceiver;
import app.priberix.call.CallService;
import app.priberix.call.IncomingCallActivity;
import app.priberix.taksici.R;

import com.cloudwebrtc.webrtc.m_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rpc.RpcClient;

import store.CallCodec;

import tasks.RestoreVolumeTask;

import threading.NamedThreadFactory;

import util.CallParams;

/**
 * Rings incoming calls as notifications and keeps the call state that
 * the plugin, the call screen and the receivers share.
 */
public abstract class CallNotifier {

  /**
   * Set by init to the application context on its first call. preferences() dereferences it
   * directly, notificationManager() returns null while it is unset, and stopRinging does nothing
   * until it is set.
   */
  public static Context appContext;

  /**
   * Set once the lifecycle callbacks are registered, so repeated init calls never register them
   * twice.
   */
  public static boolean lifecycleHooked;

  public static int startedCount;

  public static int resumedCount;

  /** Until when the hold runs; 0 when there is none. */
  public static long ringDeadline;

  public static String lastCallId;

  /** The one-shot nonce of the answer the call screen handed to MainActivity; null when none. */
  public static String lastKey;

  /** The calls ringing now, by call id. */
  public static final HashMap<String, TimedCall> ringingCalls = new HashMap<>();

  /** When each event of a call was last queued: "kind|call id" -> time. */
  public static final HashMap<String, Long> eventTimes = new HashMap<>();

  /**
   * Bound to the main looper, so per-call time-outs, the hold time-out and the events re-posted by
   * dispatchEvent all run on the main thread.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /** Keys kept for calls whose message came without one: call id -> key. */
  public static final HashMap<String, String> pendingKeys = new HashMap<>();

  /**
   * Copy-on-write lists iterate over a snapshot, so a listener added or removed during dispatch
   * does not disturb the loop. Every element is cast to CallPlugin in hasListeners, dispatchEvent
   * and setRingHold.
   */
  public static final CopyOnWriteArrayList<CallListener> eventSinks = new CopyOnWriteArrayList<>();

  /**
   * Held weakly so a closed call screen can still be collected. stopRinging reads it to end the
   * screen of the call being stopped.
   */
  public static WeakReference<IncomingCallActivity> ringActivity = new WeakReference<>(null);

  /** Ends the hold when it runs out. */
  public static final m_2 timeoutRunnable = new m_2(6);

  /**
   * Created lazily by runAsync, under that method's lock.
   */
  public static ThreadPoolExecutor executor;

  /** The call's settings and queues. */
  public static SharedPreferences preferences() {
    // Requires init to have run. With appContext still null, this call throws a
    // NullPointerException.
    return appContext.getSharedPreferences("priberix_call", Context.MODE_PRIVATE);
  }

  /** The incoming-call notification: a full-screen intent to
   * IncomingCallActivity with answer and decline. With
   * {@code callStyle} on Android 12+ it is a CallStyle notification,
   * else a plain one with two actions. */
  public static Notification buildNotification(
    Context context,
    CallMessage message,
    long deadline,
    boolean callStyle
  ) {
    String callerName = message.name;
    String role = message.side;
    boolean newApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    // The channel id must match the channel that ring creates on Android 8+. Older builders take
    // no channel, so the else branch below sets sound and priority itself.
    Notification.Builder builder = newApi
      ? new Notification.Builder(context, "priberix_arama")
      : new Notification.Builder(context);

    String callId = message.callId;
    String tripId = message.tripId;

    // Request codes 0, 1 and 2 keep the open, answer and decline intents of one call apart.
    // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent with the same code, so a
    // re-ring of the same call carries the new deadline.
    PendingIntent openIntent = PendingIntent.getActivity(
      context,
      requestCode(0, callId),
      incomingCallIntent(context, message, deadline, false),
      PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
    );
    PendingIntent answerIntent = PendingIntent.getActivity(
      context,
      requestCode(1, callId),
      incomingCallIntent(context, message, deadline, true),
      PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
    );
    PendingIntent declineIntent = PendingIntent.getBroadcast(
      context,
      requestCode(2, callId),
      declineIntent(context, callId, tripId, message.key),
      PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
    );

    /* The call's ids and deadline travel in the notification, where
     * isRinging and matchesCall find them again. */
    Bundle extras = new Bundle();
    // These extras are the only link from a posted notification back to its call when ringingCalls
    // has no entry.
    extras.putString("gz_call_id", callId);
    extras.putString("gz_trip_id", tripId);
    extras.putLong("gz_until", deadline);

    // One timestamp serves both the shown time and the time-out, so the two agree.
    long now = System.currentTimeMillis();
    builder
      .setSmallIcon(CallService.smallIcon(context))
      .setContentTitle(callerName != null
        ? callerName
        : "surucu".equals(role) ? "Sürücün" : "Yolcun")
      .setCategory(Notification.CATEGORY_CALL)
      .setOngoing(true)
      .setAutoCancel(false)
      /* Open on the lock screen — a ring nobody can read is no ring. */
      .setVisibility(Notification.VISIBILITY_PUBLIC)
      .setFullScreenIntent(openIntent, true)
      .setContentIntent(openIntent)
      .setWhen(now)
      .setShowWhen(true)
      .addExtras(extras);

    if (newApi) {
      /* After this the notification removes itself: the call is over. */
      builder.setTimeoutAfter(Math.max(1000L, deadline - now));
    } else {
      /* Before Android 8 there are no channels: the notification itself
       * carries priority, sound and vibration. */
      builder.setPriority(Notification.PRIORITY_MAX);
      builder.setSound(ringtoneUri(context), new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build());
      builder.setVibrate(RING_PATTERN);
    }

    // CallStyle needs API 31, so callStyle alone is not enough. ring retries with callStyle false
    // when posting throws.
    if (newApi && callStyle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      /* CallStyle, with the caller's initials drawn as the avatar. */
      int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
      Person.Builder caller = new Person.Builder()
        .setName(callerName != null
          ? callerName
          : "surucu".equals(role) ? "Sürücün" : "Yolcun")
        .setImportant(true);
      Bitmap avatar = Bitmap.createBitmap(
        size, size, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(avatar);
      Paint paint = new Paint(
        Paint.ANTI_ALIAS_FLAG);
      paint.setColor(0xFF2C2C33);
      canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
      paint.setColor(0xFFFFFFFF);
      // The typeface is loaded only while the cached static is null, so later rings reuse the
      // first one loaded.
      if (android.support.v4.media.session.a_2.d == null) {
        android.support.v4.media.session.a_2.d = android.support.v4.media.session.a_2.N(
          context,
          "GoogleSans-Bold.ttf",
          Typeface.DEFAULT_BOLD
        );
      }
      paint.setTypeface(android.support.v4.media.session.a_2.d);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setTextSize(size * 0.42f);
      Paint.FontMetrics metrics = paint.getFontMetrics();
      // The fallback name is the same "Sürücün"/"Yolcun" choice used for the title, so the avatar
      // letter matches the shown name.
      canvas.drawText(
        CallMessage.initialLetter(
          callerName != null
            ? callerName
            : "surucu".equals(role) ? "Sürücün" : "Yolcun"
        ),
        size / 2f,
        size / 2f - (metrics.ascent + metrics.descent) / 2f,
        paint
      );

      // CallStyle supplies its own decline and answer buttons from these intents, so this branch
      // adds no actions.
      builder.setStyle(Notification.CallStyle.forIncomingCall(
        caller.setIcon(Icon.createWithBitmap(avatar)).build(),
        declineIntent,
        answerIntent
      ));
      builder.setContentText(message.buildTitle());
    } else {
      // Without CallStyle, the caller title moves to the sub-text and both actions are added
      // explicitly, decline first.
      builder.setContentText("Priberix sesli arama");
      builder.setSubText(message.buildTitle());
      builder.addAction(new Notification.Action.Builder(
        Icon.createWithResource(context, R.drawable.gz_call_phone_off),
        "Reddet",
        declineIntent
      ).build());
      builder.addAction(new Notification.Action.Builder(
        Icon.createWithResource(context, R.drawable.gz_call_phone),
        "Cevapla",
        answerIntent
      ).build());
    }

    Notification notification = builder.build();
    /* Insistent: the sound repeats until the notification is gone. */
    notification.flags |= Notification.FLAG_INSISTENT;
    return notification;
  }

  /** The vibration of the ring. */
  public static final long[] RING_PATTERN = new long[] {
    0, 600, 400, 600, 400, 600
  };

  /** The broadcast the decline action sends to CallActionReceiver. */
  public static Intent declineIntent(
    Context context,
    String callId,
    String tripId,
    String key
  ) {
    // An explicit component, so only CallActionReceiver receives it. The trip id and key are added
    // only when non-null, so the receiver can treat them as optional.
    Intent intent = new Intent(context, CallActionReceiver.class)
      .setAction("app.priberix.call.action.DECLINE");
    intent.putExtra("gz_call_id", callId);
    if (tripId != null) intent.putExtra("gz_trip_id", tripId);
    if (key != null) intent.putExtra("gz_key", key);
    return intent;
  }

  /** The app's own ringtone when it ships one, else the phone's. */
  public static Uri ringtoneUri(Context context) {
    // getIdentifier returns 0 when no raw resource of that name exists, which selects the system
    // default ringtone.
    int identifier = context.getResources().getIdentifier(
      "priberix_zil",
      "raw",
      context.getPackageName()
    );
    if (identifier != 0) {
      return Uri.parse(
        "android.resource://" + context.getPackageName() + "/raw/priberix_zil"
      );
    }
    return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
  }

  /**
   * Builds the intent for the call screen. The ANSWER or RING action and the gz_auto extra both
   * tell IncomingCallActivity whether to answer at once. NEW_TASK lets it start from a
   * notification or a non-activity context.
   */
  public static Intent incomingCallIntent(
    Context context,
    CallMessage message,
    long deadline,
    boolean answerNow
  ) {
    Intent intent = new Intent(context, IncomingCallActivity.class);
    intent.setAction(
      answerNow
        ? "app.priberix.call.action.ANSWER"
        : "app.priberix.call.action.RING"
    );
    intent.addFlags(
      Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_NO_USER_ACTION
    );
    intent.putExtra("gz_call_id", message.callId);
    intent.putExtra("gz_trip_id", message.tripId);
    String callerName = message.name;
    // The same fallback name as the notification, so the screen and the notification show the same
    // caller.
    if (callerName == null) {
      callerName = "surucu".equals(message.side) ? "Sürücün" : "Yolcun";
    }
    intent.putExtra("gz_name", callerName);
    intent.putExtra("gz_sub", message.buildTitle());
    if (message.key != null) intent.putExtra("gz_key", message.key);
    intent.putExtra("gz_until", deadline);
    intent.putExtra("gz_auto", answerNow);
    return intent;
  }

  /** A distinct request code per (call, purpose) — PendingIntents for
   * different calls must not collide. */
  public static int requestCode(int purpose, String callId) {
    // Purposes 0–3 fill the low two bits, and 28 masked hash bits are shifted above them, so the
    // result is non-negative. For example, a masked hash of 5 with purpose 2 gives (5 << 2) | 2 =
    // 22.
    return purpose | ((callId.hashCode() & 0x0FFFFFFF) << 2);
  }

  public static void answer(Context context, String callId) {
    init(context);
    // Ends the ring and records the call as done before anything else, so a late hand-over of the
    // same call is refused by isDone.
    stopRinging(callId, "answered", true);
    removePending(callId);

    /* Answering keeps the hold only while one runs or within two
     * minutes of the call's "answer" event. */
    Long pickupAt = callId == null
      ? null
      : eventTimes.get("answer|" + callId);
    boolean pickupOpen = isRingHeld()
      || (pickupAt != null
        && System.currentTimeMillis() - pickupAt < 120000L);
    if (!pickupOpen) return;
    // setRingHold(true) also sets the lock-screen state on every plugin activity. Its 45-second
    // deadline is replaced just below.
    if (!isRingHeld()) setRingHold(true);

    /* An answered call holds for 35 minutes. */
    ringDeadline = System.currentTimeMillis() + 2_100_000L;
    // The pending time-out is removed before posting, so only one hold time-out is ever queued.
    mainHandler.removeCallbacks(timeoutRunnable);
    mainHandler.postDelayed(timeoutRunnable, 2_100_000L);
  }

  /**
   * With no NotificationManager, "notifications" reads true and "dnd" false. Below Android 8, or
   * before the channel exists, "channel" stays true with importance −1.
   */
  public static HashMap<String, Object> diagnostics(Context context) {
    init(context);
    NotificationManager manager = notificationManager();
    HashMap<String, Object> status = new HashMap<>();
    int sdk = Build.VERSION.SDK_INT;
    status.put("sdk", sdk);
    status.put("fullScreen", canUseFullScreen(context));
    status.put("notifications",
      manager == null || manager.areNotificationsEnabled());
    boolean channel = true;
    int importance = -1;
    if (manager != null && sdk >= Build.VERSION_CODES.O) {
      NotificationChannel info = manager.getNotificationChannel("priberix_arama");
      if (info != null) {
        importance = info.getImportance();
        channel = importance >= NotificationManager.IMPORTANCE_HIGH;
      }
    }
    status.put("channel", channel);
    status.put("channelImportance", importance);
    // INTERRUPTION_FILTER_ALL means no Do Not Disturb, so any larger filter value reports it as
    // on.
    status.put("dnd", manager != null
      && manager.getCurrentInterruptionFilter()
      > NotificationManager.INTERRUPTION_FILTER_ALL);
    return status;
  }

  /**
   * True only when at least one registered plugin has a live event sink. It drives the "to Dart" /
   * "kept for Dart" log below.
   */
  public static boolean hasListeners() {
    for (CallListener listener : eventSinks) {
      if (((CallPlugin) listener).eventSink != null) return true;
    }
    return false;
  }

  /** The role of the other side of a call, from this app's package. */
  public static String callerRole(Context context) {
    // The other side's role is the opposite of this app: a package ending in ".taksici" talks to a
    // "yolcu".
    return context.getPackageName().endsWith(".taksici") ? "yolcu" : "surucu";
  }

  public static RingStateRequest postRingState(String callId, String key) {
    SharedPreferences prefs = preferences();
    // Uses the stored url and anon key. Both may be null when saveCredentials has not stored them
    // yet.
    return RpcClient.call(
      prefs.getString("url", null),
      prefs.getString("anon", null),
      "taxi_call_ring_state",
      CallParams.of(callId, key),
      5000
    );
  }

  public static boolean hasNetwork(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing ConnectivityManager or no active network both read as offline.
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  /** Cancels every posted ring notification. */
  public static void clearNotification(Context context) {
    init(context);
    NotificationManager manager = notificationManager();
    if (manager == null) return;
    // Matches on id 7301 only, so the rings of every trip are cancelled whatever their tag.
    for (StatusBarNotification notification : manager.getActiveNotifications()) {
      if (notification.getId() == 7301) manager.cancel(notification.getTag(), notification.getId());
    }
  }

  public static boolean hasCredentials(Context context) {
    init(context);
    SharedPreferences prefs = preferences();
    return prefs.getString("url", null) != null && prefs.getString("anon", null) != null;
  }

  /** Stores the trimmed url and anon key, when both are given and one
   * of them changed. */
  public static void saveCredentials(Context context, String url, String anonKey) {
    init(context);
    // Values that are empty after trimming are ignored, so stored credentials are never cleared
    // this way.
    if (
      url != null &&
      anonKey != null &&
      !url.trim().isEmpty() &&
      !anonKey.trim().isEmpty()
    ) {
      SharedPreferences prefs = preferences();
      // The comparison uses trimmed values, so a change in surrounding whitespace alone causes no
      // write.
      if (
        !url.trim().equals(prefs.getString("url", null)) ||
        !anonKey.trim().equals(prefs.getString("anon", null))
      ) {
        prefs.edit()
          .putString("url", url.trim())
          .putString("anon", anonKey.trim())
          .apply();
      }
    }
  }

  /** Rings a call handed over from the Dart side, unless it is done,
   * already ringing or has too little time left. */
  public static boolean handOver(Context context, CallMessage message) {
    init(context);
    String callId = message.callId;
    String key = message.key;
    // Both ids are required: ring uses the trip id for the notification tag and for replacing
    // older rings.
    if (callId == null || message.tripId == null) return false;
    /* Too little ring time left. */
    if (message.ringSeconds <= 2) return false;
    /* Already answered, declined or replaced. */
    if (isDone("done", callId)) return false;
    // A call that is already ringing counts as success without posting again.
    if (ringingCalls.containsKey(callId)) return true;
    /* A valid key kept for this call fills in a message without one. */
    if (key == null && pendingKeys.containsKey(callId)) {
      String stored = pendingKeys.get(callId);
      // Every other field is copied as it is, so only the key differs from the original message.
      message = new CallMessage(
        message.version,
        message.kind,
        message.id,
        message.link,
        message.callId,
        message.tripId,
        message.number,
        message.side,
        message.name,
        message.subtitle,
        message.ringSeconds,
        message.sentAt,
        stored != null && CallMessage.KEY_PATTERN.matcher(stored).matches()
          ? stored
          : key
      );
    }
    return ring(message, "hand-over");
  }

  public static String shortId(String callId) {
    // For example, "abcdef123456" becomes "abcdef12"; ids of eight characters or fewer are
    // returned whole.
    if (callId == null) return "-";
    return callId.length() > 8 ? callId.substring(0, 8) : callId;
  }

  public static boolean isDone(String key, String callId) {
    // An absent preference reads as "", which parseStamps receives together with the current time.
    String stored = preferences().getString(key, "");
    Map<String, Long> map = CallCodec.parseStamps(
      System.currentTimeMillis(),
      stored
    );
    return map.containsKey(callId);
  }

  public static void init(Context context) {
    // The application context is kept rather than the caller's, so an activity passed in is not
    // held.
    if (appContext == null) appContext = context.getApplicationContext();
    // Callbacks are registered only when the application context is an Application instance.
    if (
      !lifecycleHooked &&
      appContext instanceof
        Application
    ) {
      lifecycleHooked = true;
      ((Application) appContext).registerActivityLifecycleCallbacks(
        new LifecycleCallbacks()
      );
    }
  }

  /** Queues a call event for Dart in the preferences and hands it to
   * the listeners. The same event of a call twice within two minutes
   * is dropped. */
  public static void onIncomingCall(
    String kind,
    String callId,
    String tripId,
    Boolean forceSpeaker
  ) {
    long now = System.currentTimeMillis();
    String eventKey = kind + "|" + callId;
    Long handledAt = eventTimes.get(eventKey);
    // Drops a repeat within two minutes. For example, a first event at 0 drops a repeat at 90 s,
    // but one at 121 s passes and resets the time.
    if (handledAt != null && now - handledAt < 120_000L) return;
    eventTimes.put(eventKey, now);
    // Prunes entries older than ten minutes so the map stays small. The pruning runs after the
    // put, so the fresh entry always survives.
    for (Iterator<Map.Entry<String, Long>> iterator = eventTimes
      .entrySet()
      .iterator(); iterator.hasNext();) {
      if (now - iterator.next().getValue() > 10 * 60_000L) iterator.remove();
    }

    CallEvent event = new CallEvent(kind, callId, tripId, now, forceSpeaker);
    // A second check against the persisted queue, which outlives this process, unlike eventTimes.
    ArrayList<CallEvent> queue = CallCodec.parsePending(now, preferences().getString("pending", ""));
    boolean queued = false;
    for (CallEvent pending : queue) {
      if (pending.eventName.equals(kind) && pending.callId.equals(callId)) {
        queued = true;
        break;
      }
    }
    if (!queued) {
      queue.add(event);
      preferences().edit().putString("pending", CallCodec.encodePending(queue)).apply();
    }

    Log.i(
      "GzCall",
      kind
        + " "
        + shortId(callId)
        + (hasListeners() ? " to Dart" : " kept for Dart")
    );
    // Dispatched even when it was already queued or nobody listens. Then the persisted queue is
    // what takePendingCalls later hands over.
    dispatchEvent(event.toMap());
  }

  /** The queued events, handed out once and then cleared. */
  public static ArrayList<HashMap<String, Object>> takePendingCalls(Context context) {
    init(context);
    // The queue is read and then removed, so each stored event is handed out by at most one call.
    String stored = preferences().getString("pending", "");
    ArrayList<CallEvent> queue = CallCodec.parsePending(System.currentTimeMillis(), stored);
    preferences().edit().remove("pending").apply();
    ArrayList<HashMap<String, Object>> out = new ArrayList<>();
    for (CallEvent event : queue) out.add(event.toMap());
    return out;
  }

  /** Drops the queued events of a call. */
  public static void removePending(String callId) {
    String stored = preferences().getString("pending", "");
    ArrayList<CallEvent> queue = CallCodec.parsePending(System.currentTimeMillis(), stored);
    ArrayList<CallEvent> kept = new ArrayList<>();
    for (CallEvent event : queue) {
      if (!event.callId.equals(callId)) kept.add(event);
    }
    // Writes only when an event was dropped.
    if (kept.size() != queue.size()) {
      preferences().edit().putString("pending", CallCodec.encodePending(kept)).apply();
    }
  }

  /** Remembers a call id under {@code key}; the newest 20 are kept. */
  public static void rememberCall(String key, String callId) {
    // Entries are stored as "id@time" joined by commas.
    long now = System.currentTimeMillis();
    LinkedHashMap<String, Long> map = CallCodec.parseStamps(
      now,
      preferences().getString(key, "")
    );
    SharedPreferences.Editor editor = preferences().edit();
    if (CallCodec.isValidId(callId)) {
      // Removing before putting moves the id to the end of the insertion order, so the oldest ids
      // sit at the front. For example, with 20 stored, adding a new id makes 21 and the first is
      // removed.
      map.remove(callId);
      map.put(callId, now);
      Iterator<String> keys = map.keySet().iterator();
      while (map.size() > 20 && keys.hasNext()) {
        keys.next();
        keys.remove();
      }
    }
    // The list is rewritten even when callId is invalid, which also drops any invalid ids parsed
    // from the stored string.
    StringBuilder stored = new StringBuilder();
    for (Map.Entry<String, Long> entry : map.entrySet()) {
      if (!CallCodec.isValidId(entry.getKey()))
        continue;
      if (stored.length() > 0)
        stored.append(',');
      stored.append(entry.getKey()).append('@').append(entry.getValue());
    }
    editor.putString(key, stored.toString()).apply();
  }

  /** Hands an event to every listening Dart sink, on the main thread. */
  public static void dispatchEvent(final HashMap<String, Object> event) {
    // Off the main thread, the event is posted to mainHandler inside a RestoreVolumeTask and this
    // call returns. The loop below runs only on the main thread.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      mainHandler.post(new RestoreVolumeTask(9, event));
      return;
    }
    for (CallListener listener : eventSinks) {
      io.flutter.plugin.common.EventChannel.EventSink sink = ((CallPlugin) listener).eventSink;
      if (sink == null) continue;
      // A failing sink is logged, and the remaining sinks still receive the event.
      try {
        sink.success(event);
      } catch (Exception error) {
        Log.w("GzCall", "event: " + error);
      }
    }
  }

  /** Stops the ring of a call: its time-out, its notifications and its
   * open call screen. */
  public static void stopRinging(String callId, String reason, boolean markDone) {
    // Without appContext or a call id nothing happens, not even the "done" mark.
    if (appContext == null || callId == null) return;
    TimedCall timed = ringingCalls.remove(callId);
    // Removes the time-out task queued by ring, so it cannot fire after the ring has ended.
    if (timed != null) mainHandler.removeCallbacks(timed.timeout);
    NotificationManager manager = notificationManager();
    if (manager != null) {
      StatusBarNotification[] active;
      // A failure listing notifications is treated as none posted.
      try {
        active = manager.getActiveNotifications();
      } catch (Exception error) {
        active = new StatusBarNotification[0];
      }
      for (StatusBarNotification notification : active) {
        if (matchesCall(notification, callId)) {
          manager.cancel(notification.getTag(), notification.getId());
        }
      }
    }
    IncomingCallActivity open = ringActivity.get();
    if (
      open != null &&
      callId.equals(open.callId) &&
      !open.ending
    ) {
      /* Close the call screen of this call. */
      open.ending = true;
      open.endRing();
    }
    // With markDone, handOver refuses this call from now on.
    if (markDone) rememberCall("done", callId);
    Log.i("GzCall", "ring " + shortId(callId) + " stopped (" + reason + ")");
  }

  /** Whether the call still rings: from the ringing calls, else from
   * its notification's deadline. */
  public static boolean isRinging(Context context, String callId) {
    init(context);
    if (callId == null) return false;
    long now = System.currentTimeMillis();
    TimedCall timed = ringingCalls.get(callId);
    // The in-memory entry decides first. When it is absent, for example in a new process, the
    // gz_until extra of the posted notification decides.
    if (timed != null) return timed.deadline > now;
    NotificationManager manager = notificationManager();
    StatusBarNotification[] active;
    if (manager != null) {
      try {
        active = manager.getActiveNotifications();
      } catch (Exception error) {
        active = new StatusBarNotification[0];
      }
    } else {
      active = new StatusBarNotification[0];
    }
    for (StatusBarNotification notification : active) {
      if (matchesCall(notification, callId)) {
        return notification.getNotification().extras.getLong("gz_until", 0) > now;
      }
    }
    return false;
  }

  /** Posts the ring notification of a call and starts its time-out;
   * an older ring of the same trip is replaced. False when it cannot
   * ring. */
  public static boolean ring(CallMessage message, String source) {
    int seconds = message.ringSeconds;
    String callId = message.callId;
    NotificationManager manager = notificationManager();
    if (manager == null) return false;
    // Returns false without posting, and logs that the app rings when it opens.
    if (!manager.areNotificationsEnabled()) {
      /* Notifications are off: nothing can ring. */
      Log.i("GzCall", "ring " + shortId(callId)
        + ": notifications are off, the app rings when it opens");
      return false;
    }
    Context context = appContext;
    int sdk = Build.VERSION.SDK_INT;
    // The channel is created only when missing, so an existing channel is not rebuilt here.
    if (
      sdk >= Build.VERSION_CODES.O &&
      manager.getNotificationChannel("priberix_arama") == null
    ) {
      /* The call channel: high importance, ringtone and vibration. */
      NotificationChannel channel = new NotificationChannel(
        "priberix_arama",
        "Gelen aramalar",
        NotificationManager.IMPORTANCE_HIGH
      );
      channel.setDescription(
        "yolcu".equals(callerRole(context))
          ? "Yolcun seni aradığında zil çalar"
          : "Taksi sürücün seni aradığında zil çalar"
      );
      channel.setSound(
        ringtoneUri(context),
        new AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
          .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
          .build()
      );
      channel.enableVibration(true);
      channel.setVibrationPattern(RING_PATTERN);
      manager.createNotificationChannel(channel);
    }
    if (sdk >= Build.VERSION_CODES.O) {
      NotificationChannel channel = manager.getNotificationChannel(
        "priberix_arama"
      );
      // IMPORTANCE_NONE means the user has blocked the channel, so posting would show nothing.
      if (
        channel != null &&
        channel.getImportance() ==
          NotificationManager.IMPORTANCE_NONE
      ) {
        Log.i("GzCall", "ring " + shortId(callId)
          + ": the call channel is off");
        return false;
      }
    }
    /* The ring lasts the call's seconds. */
    long started = System.currentTimeMillis();
    // Computed as a long: for example, 30 s gives started + 30000.
    long deadline = started + seconds * 1000L;
    String tripId = message.tripId;
    try {
      // The tag "zil-" plus the trip id with the fixed id 7301 makes a new ring of the same trip
      // replace the earlier notification in place.
      manager.notify(
        "zil-" + tripId,
        7301,
        buildNotification(appContext, message, deadline, true)
      );
    } catch (RuntimeException error) {
      // If the CallStyle build or post throws, a plain notification is tried once more before
      // giving up.
      Log.w("GzCall", "ring " + shortId(callId)
        + ": " + error + ", a plain call notification instead");
      try {
        manager.notify(
          "zil-" + tripId,
          7301,
          buildNotification(appContext, message, deadline, false)
        );
      } catch (RuntimeException retry) {
        Log.w("GzCall", "ring " + shortId(callId)
          + ": not posted: " + retry);
        return false;
      }
    }
    // Other calls of the same trip lose their entry and time-out and are marked done. Their
    // notification was already replaced by the notify above.
    for (Iterator<Map.Entry<String, TimedCall>> iterator = ringingCalls
      .entrySet()
      .iterator(); iterator.hasNext();) {
      TimedCall older = iterator.next().getValue();
      String olderId = older.message.callId;
      if (
        !older.message.tripId.equals(tripId) ||
        olderId.equals(callId)
      ) continue;
      mainHandler.removeCallbacks(older.timeout);
      iterator.remove();
      rememberCall("done", olderId);
      Log.i("GzCall", "ring " + shortId(olderId)
        + " replaced by a newer call of its trip");
    }
    // Each call gets its own time-out task, kept in its TimedCall so stopRinging can remove it.
    RestoreVolumeTask timeout = new RestoreVolumeTask(10, callId);
    ringingCalls.put(callId, new TimedCall(message, deadline, timeout));
    // The delay equals seconds × 1000 ms.
    mainHandler.postDelayed(timeout, deadline - started);
    /* Below API 26 the notification has no time-out of its own: an
     * exact alarm ends the ring instead. */
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      try {
        AlarmManager alarms = (AlarmManager)
          appContext.getSystemService(Context.ALARM_SERVICE);
        // Request code 3 keeps this alarm's PendingIntent apart from the notification's codes 0–2
        // for the same call.
        Intent timeoutIntent = new Intent(
          appContext,
          CallActionReceiver.class
        )
          .setAction("app.priberix.call.action.TIMEOUT")
          .putExtra("gz_call_id", callId)
          .putExtra("gz_trip_id", tripId);
        if (alarms != null) {
          alarms.setExact(
            AlarmManager.RTC_WAKEUP,
            deadline,
            PendingIntent.getBroadcast(
              appContext,
              requestCode(3, callId),
              timeoutIntent,
              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            )
          );
        }
      } catch (Exception error) {
        Log.w("GzCall", "ring: no time-out alarm: " + error);
      }
    }
    // Also logs whether Android 14+ lets the full-screen intent show.
    Log.i("GzCall", "ring " + shortId(callId) + " posted ("
      + source + ", " + seconds + " s, full screen "
      + (canUseFullScreen(appContext) ? "allowed" : "not allowed") + ")");
    return true;
  }

  /** Whether a posted notification is the ring of this call. */
  public static boolean matchesCall(StatusBarNotification notification, String callId) {
    // Both the fixed id and the gz_call_id extra must match, so rings of other calls under other
    // tags are left alone.
    if (notification.getId() != 7301) return false;
    BaseBundle extras = notification.getNotification().extras;
    return extras != null && callId.equals(extras.getString("gz_call_id"));
  }

  public static NotificationManager notificationManager() {
    // Null until init has stored appContext. Callers treat null as "nothing can be posted or
    // cancelled".
    if (appContext == null) return null;
    return (NotificationManager) appContext.getSystemService(
      Context.NOTIFICATION_SERVICE
    );
  }

  public static boolean canUseFullScreen(Context context) {
    // Before Android 14 there is no such permission, so the answer is true. A missing manager or
    // an exception also reads as allowed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return true;
    try {
      NotificationManager manager = (NotificationManager) context.getSystemService(
        Context.NOTIFICATION_SERVICE
      );
      return manager == null || manager.canUseFullScreenIntent();
    } catch (Exception error) {
      return true;
    }
  }

  /** Opens the first settings page that starts: full-screen intents
   * (Android 14+), the app's notification settings (Android 8+), or
   * the app's details page. */
  public static boolean openNotificationSettings(Activity caller, Context context) {
    // Candidates are ordered from most specific to most general, and only those the API level
    // supports are added.
    final String pkg = context.getPackageName();
    ArrayList<Intent> candidates = new ArrayList<>();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      /* The Android 14 page for full-screen intents. */
      candidates.add(
        new Intent(
          android.provider.Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
          Uri.parse("package:" + pkg)
        )
      );
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      candidates.add(
        new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(
          android.provider.Settings.EXTRA_APP_PACKAGE,
          pkg
        )
      );
    }
    candidates.add(
      new Intent(
        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.parse("package:" + pkg)
      )
    );
    for (Intent candidate : candidates) {
      try {
        // Without an activity, NEW_TASK is required to start an activity from a plain context.
        if (caller != null) {
          caller.startActivity(candidate);
        } else {
          candidate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(candidate);
        }
        // The first intent that starts without throwing ends the loop.
        return true;
      } catch (Exception error) {
        /* next candidate */
      }
    }
    return false;
  }

  /**
   * synchronized so that concurrent first calls create only one pool.
   */
  public static synchronized void runAsync(Runnable task) {
    if (executor == null) {
      // Three threads and an unbounded queue: extra tasks wait rather than being rejected.
      // allowCoreThreadTimeOut lets all three threads end after 30 idle seconds.
      ThreadPoolExecutor pool = new ThreadPoolExecutor(
        3,
        3,
        30L,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(),
        new NamedThreadFactory(1)
      );
      pool.allowCoreThreadTimeOut(true);
      executor = pool;
    }
    executor.execute(task);
  }

  public static void setRingHold(boolean held) {
    if (held) {
      /* The hold ends by itself after 45 seconds unless renewed. */
      ringDeadline = System.currentTimeMillis() + 45000L;
      mainHandler.removeCallbacks(timeoutRunnable);
      mainHandler.postDelayed(timeoutRunnable, 45000L);
    } else {
      ringDeadline = 0;
      mainHandler.removeCallbacks(timeoutRunnable);
    }
    // The lock-screen setting follows the hold on each plugin's current activity, whether the hold
    // is set or cleared.
    for (CallListener listener : eventSinks) {
      Activity activity = ((CallPlugin) listener).activity;
      if (activity != null) CallPlugin.setLockScreen(activity, held);
    }
  }

  public static boolean isRingHeld() {
    // ringDeadline 0, as set on release, always reads as not held.
    return ringDeadline > System.currentTimeMillis();
  }
}
