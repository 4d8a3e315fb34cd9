// Stand-in for a media library's player interface, only passed along here.
package app.media;

public interface PlayerHandle {
}
