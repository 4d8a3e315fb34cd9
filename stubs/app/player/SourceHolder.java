// Stand-in for a media library's media source holder: keeps the track it was attached to.
package app.player;

import app.tracks.TrackInfo;

public class SourceHolder {
    public TrackInfo track;

    public void attach(TrackInfo track) {
        this.track = track;
    }
}
