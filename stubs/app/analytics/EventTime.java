// Stand-in for a media library's analytics event time: the timeline and media period an event concerns.
package app.analytics;

import app.media.MediaTimeline;
import app.player.PeriodId;

public class EventTime {
    public final MediaTimeline timeline;
    public final PeriodId periodId;

    public EventTime(MediaTimeline timeline, PeriodId periodId) {
        this.timeline = timeline;
        this.periodId = periodId;
    }
}
