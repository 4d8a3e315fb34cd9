// Stand-in for a media library's timeline, only passed along here.
package app.media;

public class MediaTimeline {
}
