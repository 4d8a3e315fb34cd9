// Stand-in for datatransport's DefaultScheduler: its backends by name, its guard and the events it stored per context.
package dispatch;

import backend.TransportBackend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import transport.EventPayload;
import transport.TransportContext;

/**
 * Persisted events stay in an in-memory map per context here, where datatransport writes them to
 * its SQLite event store.
 */
public class TransportDispatcher {
    public static final Logger logger = Logger.getLogger(TransportDispatcher.class.getName());
    public final Map<String, TransportBackend> backendRegistry;
    public final SynchronizationGuard guard = new SynchronizationGuard();
    public final Map<TransportContext, List<EventPayload>> stored = new LinkedHashMap<>();

    public TransportDispatcher(Map<String, TransportBackend> backendRegistry) {
        this.backendRegistry = backendRegistry;
    }

    public void persist(TransportContext context, EventPayload event) {
        stored.computeIfAbsent(context, k -> new ArrayList<>()).add(event);
    }
}
