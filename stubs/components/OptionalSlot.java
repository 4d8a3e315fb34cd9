// Stand-in for Firebase's optional provider: EMPTY until a provider is given, with a handler waiting for it.
package components;

import events.EventAction;
import inject.ValueProvider;

public final class OptionalSlot {
    public static final ValueProvider EMPTY = () -> null;

    public EventAction handler;
    public volatile ValueProvider delegate;

    public OptionalSlot(EventAction handler, ValueProvider delegate) {
        this.handler = handler;
        this.delegate = delegate;
    }
}
