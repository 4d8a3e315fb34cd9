package app.priberix.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.audio.AudioDispatchTask;
import app.priberix.ring.CallMessage;
import app.priberix.ring.CallNotifier;
import app.priberix.ring.TimedCall;

import java.util.ArrayList;
import java.util.HashMap;

/** FCM data messages: a call push rings, a missed-call push ends the trip's rings the server no longer rings. */
public class CallPushReceiver extends BroadcastReceiver {
    /** The data keys a call push is read from. */
    public static final String[] pushKeys = {
        "callId", "id", "tripId", "no", "callerSide", "name", "otherName", "label",
        "sub", "subtitle", "plate", "key", "sentAt", "ringS", "ringUntil", "serverNow"
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) return;
        CallNotifier.init(context);
        String kind = intent.getStringExtra("kind");
        if ("taksi.arama".equals(kind)) {
            HashMap<String, Object> payload = new HashMap<>();
            for (String key : pushKeys) {
                String value = intent.getStringExtra(key);
                if (value != null) payload.put(key, value);
            }
            CallMessage message = CallMessage.fromRawPayload(payload, CallNotifier.callerRole(context), System.currentTimeMillis());
            // Kept for a hand-over of the same call from Dart that comes without the key.
            if (message.callId != null && message.key != null) CallNotifier.pendingKeys.put(message.callId, message.key);
            if (CallNotifier.handOver(context, message)) {
                CallNotifier.runAsync(new AudioDispatchTask(3, message, goAsync()));
            }
        } else if ("taksi.arama.cevapsiz".equals(kind)) {
            String tripId = intent.getStringExtra("tripId");
            ArrayList<String[]> calls = new ArrayList<>();
            for (TimedCall timed : CallNotifier.ringingCalls.values()) {
                if (timed.message.tripId.equalsIgnoreCase(tripId)) calls.add(new String[] {timed.message.callId, timed.message.key});
            }
            if (!calls.isEmpty()) CallNotifier.runAsync(new AudioDispatchTask(5, calls, goAsync()));
        }
    }
}
