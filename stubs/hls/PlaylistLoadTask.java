// Stand-in for an HLS playlist load callback: the tracker it reports to.
package hls;

public final class PlaylistLoadTask {
    public final PlaylistTracker tracker;

    public PlaylistLoadTask(PlaylistTracker tracker) {
        this.tracker = tracker;
    }
}
