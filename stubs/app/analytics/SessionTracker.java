// Stand-in for a media library's playback session manager: one session id per media period.
package app.analytics;

import app.media.MediaTimeline;
import app.player.PeriodId;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SessionTracker {
    public final Map<PeriodId, String> sessions = new HashMap<>();

    public String sessionFor(MediaTimeline timeline, PeriodId periodId) {
        return sessions.computeIfAbsent(periodId, id -> UUID.randomUUID().toString());
    }
}
