// Stand-in for the media player's executors (the kind says which; kind 2 runs each task on its handler).
package player;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
    public final int kind;
    public final Object target;

    public TaskExecutor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void execute(Runnable command) {
        ((Handler) target).post(command);
    }
}
