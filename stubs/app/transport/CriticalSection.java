// Stand-in for datatransport's synchronization guard critical section.
package app.transport;

public interface CriticalSection {
    Object execute();
}
