// Stand-in for a task library's task, only passed along here.
package app.async;

public class PendingTask {
}
