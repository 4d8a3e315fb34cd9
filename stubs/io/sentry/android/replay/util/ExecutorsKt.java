// Stand-in for Sentry's replay executor helpers: a task that never throws, logging its failure instead.
package io.sentry.android.replay.util;

import io.sentry.SentryLevel;
import io.sentry.SentryOptions;

public final class ExecutorsKt {
    public static void a(Runnable task, SentryOptions options, String taskName) {
        try {
            task.run();
        } catch (Throwable e) {
            options.getLogger().log(SentryLevel.ERROR, "Failed to execute task " + taskName, e);
        }
    }
}
