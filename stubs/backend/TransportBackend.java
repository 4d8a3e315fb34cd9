// Stand-in for datatransport's TransportBackend: a registered sending backend.
package backend;

public interface TransportBackend {
}
