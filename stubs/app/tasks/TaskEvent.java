// Stand-in for a Flutter plugin's event: the payload sent to Dart.
package app.tasks;

public class TaskEvent {
    public final Object payload;

    public TaskEvent(Object payload) {
        this.payload = payload;
    }
}
