/*
 * Keeps a foreground service alive for a voice call, driven by static state that other code reads.
 * startKeepAlive stores the notification text and the request time, then asks the system for the
 * service. onStartCommand posts the ongoing notification, prefers the microphone foreground type
 * on Android 11 and later, and sets running. A stop that arrives before the service runs is held
 * in stopPending, and onStartCommand then tears the service down at once. isRecentlyStarted covers
 * the gap between the request and onStartCommand.
 */
package app.priberix.call;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.priberix.taksici.MainActivity;
import app.priberix.taksici.R;

/** Keeps the app alive in the foreground while a voice call runs, with an ongoing notification. */
public class CallService extends Service {
    public static final int NOTIFICATION_ID = 7300;
    public static final String CHANNEL = "priberix_gorusme";

    /**
     * Set in onStartCommand and cleared in onDestroy or on a pending stop; volatile so other
     * threads see the main thread's writes.
     */
    public static volatile boolean running;
    /**
     * True only after startForeground succeeded with the microphone type on Android 11 or later.
     */
    public static volatile boolean microphoneActive;
    /** When startKeepAlive last asked for the service; 0 when not started. */
    public static volatile long lastStartTime;
    /** A stop asked before the service ran: it stops itself once it runs. */
    public static volatile boolean stopPending;
    public static volatile String notificationTitle = "Sesli arama sürüyor";
    public static volatile String notificationText = "Görüşmeye dönmek için dokun";

    /** Asked for within the last ten seconds and not running yet. */
    public static boolean isRecentlyStarted() {
        // Example: a request at t reads true at t+9,999 ms if not yet running, and false at
        // t+10,000; a refused start resets lastStartTime to 0, so it reads false.
        return !running && lastStartTime > 0L && System.currentTimeMillis() - lastStartTime < 10_000L;
    }

    /** Starts the service in the foreground; false when the system refuses it. */
    public static boolean startKeepAlive(Context context, String title, String text) {
        notificationTitle = title;
        notificationText = text;
        // A new start cancels any stop recorded for an earlier one.
        stopPending = false;
        lastStartTime = System.currentTimeMillis();
        Intent intent = new Intent(context, CallService.class);
        try {
            // From Android 8, startForegroundService is needed, and the service must then call
            // startForeground promptly, which onStartCommand does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent);
            else context.startService(intent);
            return true;
        } catch (Exception e) {
            Log.w("GzCall", "keep-alive: " + e);
            // Reset so isRecentlyStarted does not report a start the system refused.
            lastStartTime = 0L;
            return false;
        }
    }

    public static void updateNotification(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.notify(NOTIFICATION_ID, buildNotification(context, title, text));
    }

    public static int smallIcon(Context context) {
        return R.drawable.gz_call_notification;
    }

    public static Notification buildNotification(Context context, String title, String text) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only on first use; IMPORTANCE_LOW keeps the ongoing
            // notification silent.
            if (manager != null && manager.getNotificationChannel(CHANNEL) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Süren görüşme", NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // SINGLE_TOP reuses a running MainActivity on tap instead of stacking a new one.
        Intent open = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return builder
                .setSmallIcon(smallIcon(context))
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_CALL)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The text comes from the statics set by startKeepAlive, because the start intent carries
        // no extras.
        Notification notification = buildNotification(this, notificationTitle, notificationText);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
                microphoneActive = true;
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (RuntimeException e) {
            // The microphone type was refused, so the service retries as a plain foreground
            // service and records that the microphone type is not held.
            startForeground(NOTIFICATION_ID, notification);
            microphoneActive = false;
        }
        running = true;
        if (stopPending) {
            // The stop came while the service was still starting.
            stopPending = false;
            running = false;
            microphoneActive = false;
            lastStartTime = 0L;
            // Removes the ongoing notification along with the foreground state.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            return START_NOT_STICKY;
        }
        // START_STICKY asks the system to recreate the service if its process is killed during the
        // call.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        microphoneActive = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
