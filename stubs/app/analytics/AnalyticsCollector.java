// Stand-in for the media player's DefaultAnalyticsCollector: the player and its media period queue tracker.
package app.analytics;

import core.MultiHolder;

import playback.PlayerApi;

public class AnalyticsCollector {
    public PlayerApi player;
    public MultiHolder queue;
    public final android.util.SparseArray<EventTime> eventTimes = new android.util.SparseArray<>();
}
