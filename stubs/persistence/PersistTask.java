// Stand-in for datatransport's persist step (merged class, kind 1): stores the event under its context.
package persistence;

import dispatch.TransportDispatcher;

import transport.EventPayload;
import transport.TransportContext;

public class PersistTask implements Runnable {
    public final TransportDispatcher dispatcher;
    public final TransportContext context;
    public final EventPayload event;
    public final int kind;

    public PersistTask(TransportDispatcher dispatcher, TransportContext context, EventPayload event, int kind) {
        this.dispatcher = dispatcher;
        this.context = context;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        dispatcher.persist(context, event);
    }
}
