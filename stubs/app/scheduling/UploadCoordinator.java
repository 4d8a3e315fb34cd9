// Stand-in for datatransport's uploader: the event store and the client health store it works on.
package app.scheduling;

import app.storage.EventStore;

public class UploadCoordinator {
    public final EventStore eventStore;
    public final EventStore healthStore;

    public UploadCoordinator(EventStore eventStore, EventStore healthStore) {
        this.eventStore = eventStore;
        this.healthStore = healthStore;
    }
}
