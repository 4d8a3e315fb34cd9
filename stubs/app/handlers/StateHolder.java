// Stand-in for a media library's state holder: the current state, how an event bundle changes it, and the latest result.
package app.handlers;

import app.network.EventBundle;

import java.util.concurrent.atomic.AtomicReference;

public abstract class StateHolder {
    public final AtomicReference<Object> latest = new AtomicReference<>();
    public Object current;

    public abstract Object resolve(EventBundle bundle, Object current, int flags);
}
