// Stand-in for kotlinx.coroutines' cancellable continuation: suspended once started, resumed once, hands the result to the continuation it wraps.
package await;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SuspendedCall implements Continuation<Object> {
    public final int mode;
    public final Continuation<Object> delegate;
    public Object state;

    public SuspendedCall(int mode, Continuation<Object> delegate) {
        this.mode = mode;
        this.delegate = delegate;
    }

    public void init() {
        state = IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    public Object result() {
        return state;
    }

    @Override
    public CoroutineContext getContext() {
        return delegate.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        if (state != IntrinsicsKt.getCOROUTINE_SUSPENDED()) throw new IllegalStateException("Already resumed");
        state = result;
        // The result is always passed on to the delegate here. The library skips this when the
        // result arrives before its result is read, and then hands the value back directly from
        // that read.
        delegate.resumeWith(result);
    }
}
