// Stand-in for the media player's Player interface.
package playback;

public interface PlayerApi {
}
