// Stand-in for datatransport's EventInternal: one event to be sent.
package transport;

public class EventPayload {
}
