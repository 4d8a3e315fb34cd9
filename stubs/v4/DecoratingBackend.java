// Stand-in for datatransport's backend decoration: a backend that adds its own fields to an event before it is stored.
package v4;

import backend.TransportBackend;

import transport.EventPayload;

public interface DecoratingBackend extends TransportBackend {
    EventPayload decorate(EventPayload event);
}
