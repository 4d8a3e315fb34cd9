// Stand-in for Sentry's frame metrics collector; e is its deferred body that takes up the logger.
package io.sentry.android.core.internal.util;

import io.sentry.ILogger;

public class SentryFrameMetricsCollector {
    public ILogger logger;

    public static void e(SentryFrameMetricsCollector self, ILogger logger) {
        self.logger = logger;
    }
}
