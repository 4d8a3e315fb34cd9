/*
 * Checked exception for a failed AudioTrack setup; its message lists sample rate, channel config,
 * encoding, buffer size and the format, adds " (recoverable)" when that flag is set, and wraps the
 * AudioTrackFailure cause.
 */
package app.audio;

import media.TrackFormat;
import text.Strings;

public final class AudioTrackInitException extends Exception {
    public final boolean recoverable;

    public AudioTrackInitException(int sampleRate, int channelConfig, int encoding, int bufferSize, TrackFormat format, boolean recoverable, AudioTrackFailure cause) {
        super(Strings.builder("AudioTrack init failed 0 Config(", sampleRate, ", ", channelConfig, ", ").append(encoding).append(", ").append(bufferSize).append(") ").append(format).append(recoverable ? " (recoverable)" : "").toString(), cause);
        this.recoverable = recoverable;
    }
}
