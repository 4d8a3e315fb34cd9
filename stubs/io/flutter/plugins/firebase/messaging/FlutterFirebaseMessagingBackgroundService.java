// Stand-in for the messaging plugin's background service: queues a message's work (with its priority) and starts the service.
package io.flutter.plugins.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class FlutterFirebaseMessagingBackgroundService extends Service {
    public static final List<Pair<Intent, Boolean>> queue = new ArrayList<>();

    public static void d(Context context, Intent work, boolean highPriority) {
        synchronized (queue) {
            queue.add(new Pair<>(work, highPriority));
        }
        context.startService(work);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
