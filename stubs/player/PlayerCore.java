// Stand-in for the media player's ExoPlayerImpl: its timeline (the period uids in order) and the current period.
package player;

import java.util.ArrayList;
import java.util.List;

import playback.PlayerApi;

public class PlayerCore implements PlayerApi {
    public final List<Object> timeline = new ArrayList<>();
    public int currentPeriodIndex;

    public List<Object> getTimeline() {
        return timeline;
    }
}
