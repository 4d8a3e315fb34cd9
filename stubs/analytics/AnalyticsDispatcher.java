// Stand-in for the media player's analytics collector: stamps events with the time of a media period and keeps what it sends.
package analytics;

import android.os.SystemClock;

import source.PeriodId;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsDispatcher {
    public final PeriodTracker periodTracker = new PeriodTracker();
    public final Map<Integer, EventTime> eventTimes = new HashMap<>();
    public final Map<Integer, AnalyticsEvent> events = new HashMap<>();

    public EventTime eventTime(PeriodId periodId) {
        return new EventTime(SystemClock.elapsedRealtime(), periodId);
    }

    /**
     * Only records the event; the player's analytics collector also passes it on to its listeners.
     */
    public void send(EventTime eventTime, int eventId, AnalyticsEvent event) {
        eventTimes.put(eventId, eventTime);
        events.put(eventId, event);
    }

    public static final class PeriodTracker {
        public Object readingPeriod;
    }

    public static final class EventTime {
        public final long realtimeMs;
        public final PeriodId periodId;

        public EventTime(long realtimeMs, PeriodId periodId) {
            this.realtimeMs = realtimeMs;
            this.periodId = periodId;
        }
    }
}
