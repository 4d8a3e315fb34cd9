// Stand-in for Firebase's component factory: builds a component from the container.
package app.components;

import app.handlers.ComponentLookup;

public interface ComponentFactory {
    Object create(ComponentLookup container);
}
