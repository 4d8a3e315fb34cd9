// Stand-in for the futures library's abstract future: one value slot set by compare-and-set (NULL for a null result), complete() marks it done.
package future;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class FutureBase {
    public static final Object NULL = new Object();
    public static final AtomicHelper ATOMIC = new AtomicHelper();

    public volatile Object value;
    public volatile boolean done;

    public static void complete(FutureBase future) {
        future.done = true;
    }

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static final class AtomicHelper {
        private static final AtomicReferenceFieldUpdater<FutureBase, Object> VALUE =
                AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, Object.class, "value");

        public boolean compareAndSetValue(FutureBase future, Object expect, Object update) {
            return VALUE.compareAndSet(future, expect, update);
        }
    }
}
