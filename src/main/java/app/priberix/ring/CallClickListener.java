/*
 * Turns a tap on the incoming-call screen into an answer or a decline. A nonzero action answers;
 * zero declines once, broadcasts CallNotifier's decline intent and closes the screen.
 */
package app.priberix.ring;

import android.view.View;

import app.priberix.call.IncomingCallActivity;

public final class CallClickListener implements View.OnClickListener {
            public final int action; public final IncomingCallActivity activity;
            public CallClickListener(IncomingCallActivity a, int action) { this.action = action; this.activity = a; }
            @Override public void onClick(View v) {
                if (action != 0) {
                    activity.answerCall();
                    return;
                }
                if (activity.handled) return;
                final String id = activity.callId;
                if (id == null) return;
                // Set before the broadcast, so a repeat tap or the ring timeout, which checks the
                // same flag, does nothing more.
                activity.handled = true;
                activity.sendBroadcast(CallNotifier.declineIntent(activity, id, activity.tripId, activity.ringKey));
                activity.closeScreen();
            }
        }
