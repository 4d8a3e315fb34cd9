// Stand-in for datatransport's SynchronizationGuard: runs a critical section under its lock.
package dispatch;

public class SynchronizationGuard {
    public synchronized void runCriticalSection(Runnable section) {
        section.run();
    }
}
