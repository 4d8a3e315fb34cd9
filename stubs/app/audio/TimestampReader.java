// Stand-in for the media player's AudioTrack timestamp poller: the track it reads.
package app.audio;

import android.media.AudioTrack;

public final class TimestampReader {
    public final AudioTrack track;

    public TimestampReader(AudioTrack track) {
        this.track = track;
    }
}
