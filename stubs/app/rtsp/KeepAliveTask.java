// Stand-in for an RTSP library's keep-alive: sends OPTIONS every interval to keep the session open.
package app.rtsp;

import android.os.Handler;
import android.os.Looper;

import app.immutable.FixedMap;

public final class KeepAliveTask implements Runnable {
    public final RtspSession session;
    public final long intervalMs;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean posted;

    public KeepAliveTask(RtspSession session, long intervalMs) {
        this.session = session;
        this.intervalMs = intervalMs;
    }

    @Override
    public void run() {
        DataTriple sender = session.messageSender;
        sender.send(sender.buildRequest(4, session.sessionId, FixedMap.create(0, new Object[0], null), session.uri));
        handler.postDelayed(this, intervalMs);
    }
}
