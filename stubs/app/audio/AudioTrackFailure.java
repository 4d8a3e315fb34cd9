// Stand-in for the media player's AudioTrack creation failure.
package app.audio;

public final class AudioTrackFailure extends Exception {
    public AudioTrackFailure(String message) {
        super(message);
    }
}
