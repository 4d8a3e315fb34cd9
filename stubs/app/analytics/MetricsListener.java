// Stand-in for a media library's metrics listener: the pending format updates per track kind and the events it heard.
package app.analytics;

import app.media.PlayerHandle;
import app.network.EventBundle;
import app.rtsp.DataTriple;

import java.util.ArrayList;
import java.util.List;

public class MetricsListener implements AnalyticsObserver {
    public final SessionTracker sessionTracker = new SessionTracker();
    public final List<EventBundle> events = new ArrayList<>();
    public DataTriple pendingVideoUpdate;
    public DataTriple pendingAudioUpdate;
    public DataTriple pendingTextUpdate;

    public void onEvents(PlayerHandle player, EventBundle bundle) {
        events.add(bundle);
    }
}
