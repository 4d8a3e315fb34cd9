// Stand-in for a task library's completion listener.
package app.async;

public interface TaskCompleteListener {
    void handleIntent(PendingTask task);
}
