/*
 * Handles the ring's two action broadcasts: each stops the ring for the intent's call id, and a
 * decline also reports a "decline" event. CallNotifier is initialised first so its state is set up
 * before either call.
 */
package app.priberix.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.priberix.ring.CallNotifier;

/** The ring's decline action and, below Android 8, its time-out alarm. */
public class CallActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CallNotifier.init(context);
        String callId = intent.getStringExtra("gz_call_id");
        String tripId = intent.getStringExtra("gz_trip_id");
        if ("app.priberix.call.action.DECLINE".equals(intent.getAction())) {
            CallNotifier.stopRinging(callId, "declined", true);
            // The decline event needs a call id, while the stopRinging call above runs even when
            // the id is null.
            if (callId != null) CallNotifier.onIncomingCall("decline", callId, tripId, null);
        } else if ("app.priberix.call.action.TIMEOUT".equals(intent.getAction())) {
            CallNotifier.stopRinging(callId, "the ring's time is over", true);
        }
    }
}
