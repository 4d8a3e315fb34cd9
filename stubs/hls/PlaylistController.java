// Stand-in for the HLS playlist tracker's listener: its parent tracker.
package hls;

public final class PlaylistController {
    public final PlaylistTracker parent;

    public PlaylistController(PlaylistTracker parent) {
        this.parent = parent;
    }
}
