// Stand-in for the media player's audio-track listener: told on its own thread once a released track is gone.
package media;

public interface TrackListener {
    void onAudioTrackReleased();
}
