// Stand-in for the coroutine continuation a snapshot suspends on: keeps the result it is resumed with, once.
package t9;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class u_2 implements Continuation<Object> {
    public Object a;
    private boolean resumed;

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object result) {
        if (resumed) {
            throw new IllegalStateException("Already resumed");
        }
        resumed = true;
        a = result;
    }
}
