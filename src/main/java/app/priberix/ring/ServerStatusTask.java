package app.priberix.ring;

import app.priberix.call.IncomingCallActivity;

/**
 * showStatus 0 runs in the background and fetches the state. Then showStatus 1 runs on the
 * activity handler to act on it.
 */
public final class ServerStatusTask implements Runnable {
        public final int showStatus;
        public final IncomingCallActivity activity;
        public final String callId;
        public final String status;
        public ServerStatusTask(IncomingCallActivity a, String id, String key, int showStatus) {
            this.showStatus = showStatus; this.activity = a; this.callId = id; this.status = key;
        }

        @Override public void run() {
            IncomingCallActivity a = activity;
            String key = status;
            String id = callId;
            if (showStatus == 0) {
                // Arka planda: arama kimliği ve zil anahtarıyla sunucudaki durumu al, sonucu ana iş parçacığına ver.
                String subtitle = CallNotifier.postRingState(id, key).status();
                a.handler.post(new ServerStatusTask(a, subtitle, id, 1));
            } else if (id != null && !"caliyor".equals(id)
                    && key.equals(a.callId) && !a.handled) {
                // Bu adımda callId sunucunun bildirdiği durumu, status ise arama kimliğini taşır.
                CallNotifier.stopRinging(key, "the server says " + id, true);
            } else if (a.timerScheduled) {
                a.handler.postDelayed(a.pollTask, 5000L);
            }

        }
    }
