package app.priberix.ring;

import app.priberix.call.IncomingCallActivity;

/**
 * step 0 runs in the background and fetches the state. Then step 1 runs on the
 * activity handler to act on it.
 */
public final class ServerStatusTask implements Runnable {
        public final int step;
        public final IncomingCallActivity activity;
        public final String callId;
        /** The ring key at step 0, the server's status at step 1. */
        public final String keyOrStatus;
        public ServerStatusTask(IncomingCallActivity a, String id, String keyOrStatus, int step) {
            this.step = step; this.activity = a; this.callId = id; this.keyOrStatus = keyOrStatus;
        }

        @Override public void run() {
            IncomingCallActivity a = activity;
            String id = callId;
            if (step == 0) {
                // Arka planda: arama kimliği ve zil anahtarıyla sunucudaki durumu al, sonucu ana iş parçacığına ver.
                String status = CallNotifier.postRingState(id, keyOrStatus).status();
                a.handler.post(new ServerStatusTask(a, id, status, 1));
            } else if (keyOrStatus != null && !"caliyor".equals(keyOrStatus)
                    && id.equals(a.callId) && !a.handled) {
                CallNotifier.stopRinging(id, "the server says " + keyOrStatus, true);
            } else if (a.timerScheduled) {
                a.handler.postDelayed(a.pollTask, 5000L);
            }

        }
    }
