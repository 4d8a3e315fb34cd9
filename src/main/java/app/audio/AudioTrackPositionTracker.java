/*
 * Holds the position state for one AudioTrack: a timestamp reader, the track's sample rate, a
 * clock, frame and time counters, and a poll interval chosen by the current state.
 */
package app.audio;

import android.media.AudioTrack;

import common.Clock;

public final class AudioTrackPositionTracker {
    public long lastPlaybackFrame;
    public long lastTimestampNanos;
    public long lastUpdateMicros;
    public final TimestampReader timestampReader;
    public final Clock clock;
    /**
     * In microseconds; setState is the only code here that changes it.
     */
    public long pollIntervalMicros;
    public int state;
    public final int sampleRate;
    public long writtenFrames;

    public AudioTrackPositionTracker(AudioTrack track, Clock clock) {
        this.timestampReader = new TimestampReader(track);
        this.sampleRate = track.getSampleRate();
        this.clock = clock;
        setState(0);
    }

    // Sets the poll interval for the new state; state 0 also resets the tracked values.
    public final void setState(int state) {
        this.state = state;
        if (state == 0) {
            this.writtenFrames = 0L;
            this.lastPlaybackFrame = -1L;
            // lastPlaybackFrame -1 and this near-minimum long both mark the values as not yet read
            // after a reset.
            this.lastTimestampNanos = -9223372036854775807L;
            this.lastUpdateMicros = System.nanoTime() / 1000L;
            this.pollIntervalMicros = 10000L;
            return;
        }
        if (state == 1) {
            this.pollIntervalMicros = 10000L;
            return;
        }
        // Intervals are in microseconds: 10 ms for states 0 and 1, 10 s for states 2 and 3, 0.5 s
        // for state 4; for any other state the interval is not set here, though the state field is
        // already stored.
        if (state == 2 || state == 3) {
            this.pollIntervalMicros = 10000000L;
        } else {
            if (state != 4) {
                io.sentry.f_2.a();
                return;
            }
            this.pollIntervalMicros = 500000L;
        }
    }
}
