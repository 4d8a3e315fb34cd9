// Stand-in for the futures library's resolvable future: set once, with a value or a failure.
package concurrency;

import future.FutureBase;

public final class CompletableTask extends FutureBase {
    public boolean setException(Throwable t) {
        if (!ATOMIC.compareAndSetValue(this, null, new Failure(t))) return false;
        complete(this);
        return true;
    }
}
