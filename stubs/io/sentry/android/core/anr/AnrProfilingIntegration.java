// Stand-in for Sentry's ANR profiling integration; b is its deferred body that takes up the profile manager.
package io.sentry.android.core.anr;

public class AnrProfilingIntegration {
    public AnrProfileManager profileManager;

    public static void b(AnrProfilingIntegration self, AnrProfileManager manager) {
        self.profileManager = manager;
    }
}
