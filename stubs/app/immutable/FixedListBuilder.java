// Stand-in for an immutable-collections library's immutable list builder.
package app.immutable;

import java.util.ArrayList;

public final class FixedListBuilder {
    private final ArrayList<Object> items;

    public FixedListBuilder(int capacity) {
        items = new ArrayList<>(capacity);
    }

    /**
     * Accepts null items, which the library's list builder rejects.
     */
    public FixedListBuilder add(Object item) {
        items.add(item);
        return this;
    }

    public ArrayBackedList build() {
        return new ArrayBackedList(items.toArray());
    }
}
