// Stand-in for the media player's ExoPlayerImpl as seen by its playback thread: the analytics collector.
package player;

import app.analytics.AnalyticsCollector;

public class PlayerImpl {
    public final AnalyticsCollector analytics;

    public PlayerImpl(AnalyticsCollector analytics) {
        this.analytics = analytics;
    }
}
