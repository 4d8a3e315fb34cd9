// Stand-in for the media player's analytics listener events (one class for many; the kind says which event).
package analytics;

public final class AnalyticsEvent {
    public final int kind;

    public AnalyticsEvent(int kind) {
        this.kind = kind;
    }
}
