// Stand-in for Firebase's lazy set: providers wait in pending until values exists.
package components;

import inject.ValueProvider;

import java.util.HashSet;
import java.util.Set;

public final class LazyCollection {
    public final Set<ValueProvider> pending = new HashSet<>();
    public volatile Set<Object> values;
}
