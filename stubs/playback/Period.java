// Stand-in for the media player's Timeline.Period: the scratch period handed to the queue lookup.
package playback;

public class Period {
}
