// Stand-in for the Play services Task: completes once with a result or an exception; continuations run on their executor.
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class PendingTask {
    public final CountDownLatch done = new CountDownLatch(1);
    public Object result;
    public Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    public interface Continuation {
        Object then(PendingTask task) throws Exception;
    }

    /** The first completion wins; later ones are ignored. */
    public void complete(Object value, Exception error) {
        List<Runnable> run;
        synchronized (this) {
            if (done.getCount() == 0) return;
            result = value;
            exception = error;
            done.countDown();
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) r.run();
    }

    /** Runs next on success only; a returned task is followed to its own end. */
    public PendingTask thenTask(Executor executor, Continuation next) {
        return after(executor, next, true);
    }

    /** Runs next whatever the outcome; its return value completes the new task. */
    public PendingTask thenApply(Executor executor, Continuation next) {
        return after(executor, next, false);
    }

    private PendingTask after(Executor executor, Continuation next, boolean onSuccessOnly) {
        PendingTask out = new PendingTask();
        whenDone(() -> executor.execute(() -> {
            try {
                if (onSuccessOnly && exception != null) throw exception;
                Object value = next.then(this);
                if (value instanceof PendingTask) {
                    PendingTask inner = (PendingTask) value;
                    inner.whenDone(() -> out.complete(inner.result, inner.exception));
                } else {
                    out.complete(value, null);
                }
            } catch (Exception e) {
                out.complete(null, e);
            }
        }));
        return out;
    }

    private void whenDone(Runnable action) {
        synchronized (this) {
            if (done.getCount() != 0) {
                waiting.add(action);
                return;
            }
        }
        action.run();
    }
}
