/*
 * Runnable for the incoming-call screen. Mode 0 ends an unanswered ring. Any other mode checks the
 * call's state with the server, either through a background ServerStatusTask or by posting the
 * poll again after five seconds.
 */
package app.priberix.ring;

import app.priberix.call.IncomingCallActivity;

public final class RingTimeoutTask implements Runnable {
        public final int mode;
        public final IncomingCallActivity activity;

        public RingTimeoutTask(IncomingCallActivity activity, int mode) { this.mode = mode; this.activity = activity; }

        @Override
        public void run() {
            switch (mode) {
                case 0: {
                    // Zilin süresi doldu.
                    IncomingCallActivity a = activity;
                    if (a.handled) return;
                    final String idSnap = a.callId;
                    if (idSnap == null) return;
                    // Marked handled before stopRinging, so the decline click listener and later
                    // polls both treat the call as finished.
                    a.handled = true;
                    CallNotifier.stopRinging(idSnap, "the ring's time is over", true);
                    a.closeScreen();
                    return;
                }
                default: {
                    // Sunucudaki arama durumunu sor; sorulamıyorsa 5 sn sonra yeniden dene.
                    IncomingCallActivity a = activity;
                    // Once the timer is unscheduled, the call is handled or the id is null,
                    // nothing is posted again, and the poll chain ends.
                    if (a.timerScheduled && !a.handled && a.callId != null) {
                        if (a.ringKey != null && CallNotifier.hasNetwork(a)) {
                            // Id and key are captured now, so the background task works with the
                            // values seen at this moment.
                            String idSnap = a.callId;
                            String key = a.ringKey;
                            CallNotifier.runAsync(new ServerStatusTask(a, idSnap, key, 0));
                        } else {
                            a.handler.postDelayed(a.pollTask, 5000L);
                        }
                    }
                    return;
                }
            }
        }
    }
