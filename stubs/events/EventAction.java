// Stand-in for the library's event lambdas (one class for many; the kind says which event).
package events;

public final class EventAction {
    public final int kind;

    public EventAction(int kind) {
        this.kind = kind;
    }
}
