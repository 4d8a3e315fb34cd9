/*
 * Keeps two counters on CallNotifier in step with every activity of the app. startedCount goes up
 * on start and down on stop, and resumedCount goes up on resume and down on pause. Decrements stop
 * at zero.
 */
package app.priberix.ring;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Counts the app's started and resumed activities for {@link CallNotifier}. */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { CallNotifier.startedCount++; }
    @Override public void onActivityResumed(Activity activity) { CallNotifier.resumedCount++; }
    /**
     * Example: a pause that arrives while the count is 0 leaves it at 0, not -1.
     */
    @Override public void onActivityPaused(Activity activity) { CallNotifier.resumedCount = Math.max(0, CallNotifier.resumedCount - 1); }
    @Override public void onActivityStopped(Activity activity) { CallNotifier.startedCount = Math.max(0, CallNotifier.startedCount - 1); }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
