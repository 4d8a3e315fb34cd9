/*
 * Checked exception for a failed AudioTrack write that keeps the error code, the TrackFormat and
 * the recoverable flag, with a message that Texts.join builds from the code.
 */
package app.audio;

import media.TrackFormat;
import strings.Texts;

public final class AudioTrackWriteException extends Exception {
    public final int errorCode;
    public final TrackFormat format;
    public final boolean recoverable;

    public AudioTrackWriteException(int errorCode, TrackFormat format, boolean recoverable) {
        super(Texts.join(errorCode, "AudioTrack write failed: "));
        this.recoverable = recoverable;
        this.errorCode = errorCode;
        this.format = format;
    }
}
