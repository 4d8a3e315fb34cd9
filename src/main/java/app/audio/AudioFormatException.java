/*
 * Checked exception for an audio format problem that keeps the TrackFormat involved and is built
 * from either a message or a wrapped cause.
 */
package app.audio;

import media.TrackFormat;

public final class AudioFormatException extends Exception {
    public final TrackFormat format;

    public AudioFormatException(Exception cause, TrackFormat format) {
        super(cause);
        this.format = format;
    }

    public AudioFormatException(String message, TrackFormat format) {
        super(message);
        this.format = format;
    }
}
