// Stand-in for Sentry's replay executor; a is the submitted task's body, which swallows a failure instead of throwing.
package io.sentry.android.replay.util;

public class ReplayExecutorService {
    public static void a(Runnable task, ReplayExecutorService self) {
        try {
            task.run();
        } catch (Throwable ignored) {
        }
    }
}
