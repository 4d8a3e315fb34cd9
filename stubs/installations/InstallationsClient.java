// Stand-in for Firebase Installations: hands out this installation's id as a task.
package installations;

import tasks.PendingTask;

public class InstallationsClient {
    public final String id;

    public InstallationsClient(String id) {
        this.id = id;
    }

    public PendingTask requestId() {
        PendingTask task = new PendingTask();
        task.complete(id, null);
        return task;
    }
}
