/*
 * Daemon threads do not keep the process from exiting. The atomic counter gives each thread a
 * unique number even when threads are made concurrently; for example, first 1 gives gz-call-1,
 * then gz-call-2.
 */
package threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Daemon threads named "gz-call-N", numbered from the given first number. */
public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger next;

    public NamedThreadFactory(int first) {
        this.next = new AtomicInteger(first);
    }

    @Override
    public Thread newThread(Runnable task) {
        Thread thread = new Thread(task, "gz-call-" + next.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
