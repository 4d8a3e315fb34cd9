// Stand-in for the media player's background executor: one shared background thread.
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutors {
    private static ExecutorService executor;

    public static synchronized ExecutorService get() {
        if (executor == null) executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "background"));
        return executor;
    }
}
