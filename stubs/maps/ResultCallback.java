// Stand-in for the maps plugin's continuation: hands the result to its callback.
package maps;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;

public final class ResultCallback implements Continuation<Object> {
    public final Function1<Object, ?> callback;

    public ResultCallback(Function1<Object, ?> callback) {
        this.callback = callback;
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object result) {
        callback.invoke(result);
    }
}
