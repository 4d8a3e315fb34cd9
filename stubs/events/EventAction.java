// Stand-in for the library's event lambdas (one class for many; the kind says which event).
package events;

import inject.ValueProvider;

public final class EventAction {
    public final int kind;
    // The provider handed to this action when it waits for one.
    public ValueProvider provided;

    public EventAction(int kind) {
        this.kind = kind;
    }

    public void handle(ValueProvider provider) {
        this.provided = provider;
    }
}
