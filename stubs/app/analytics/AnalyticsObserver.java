// Stand-in for a media library's analytics listener type.
package app.analytics;

public interface AnalyticsObserver {
}
