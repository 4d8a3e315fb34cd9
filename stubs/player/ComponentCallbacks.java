// Stand-in for the media player's component listener: the player it belongs to, with its analytics collector.
package player;

import analytics.AnalyticsDispatcher;

public final class ComponentCallbacks {
    public final Player player;

    public ComponentCallbacks(Player player) {
        this.player = player;
    }

    public static final class Player {
        public final AnalyticsDispatcher analytics;

        public Player(AnalyticsDispatcher analytics) {
            this.analytics = analytics;
        }
    }
}
