/*
 * Holds one immutable call event, and toMap flattens it into a plain HashMap.
 */
package app.priberix.ring;

import java.util.HashMap;

public final class CallEvent {
    public final String eventName, callId, tripId;
    public final long at; public final Boolean server;
    public CallEvent(String eventName, String callId, String tripId, long at, Boolean server) {
        this.eventName = eventName; this.callId = callId; this.tripId = tripId; this.at = at; this.server = server;
    }
    public final HashMap toMap() {
        // The event name goes under both "event" and "type". tripId and server are left out when
        // null, so ("declined", id, null, 5, null) yields only event, type, callId and at.
        HashMap m = new HashMap(); m.put("event", eventName); m.put("type", eventName);
        m.put("callId", callId); if (tripId != null) m.put("tripId", tripId);
        m.put("at", at); if (server != null) m.put("server", server); return m;
    }
}
