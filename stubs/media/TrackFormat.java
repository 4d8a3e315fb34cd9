// Stand-in for the media player's track format; the audio exceptions keep it and print it.
package media;

public final class TrackFormat {
}
