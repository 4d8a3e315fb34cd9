// Stand-in for a task library's continuation: what follows a finished task.
package app.async;

public interface TaskContinuation {
    Object removeEntry(PendingTask task);
}
