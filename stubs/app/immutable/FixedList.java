// Stand-in for an immutable-collections library's immutable list: read-only, built by copying.
package app.immutable;

import java.util.AbstractList;
import java.util.Collection;

public abstract class FixedList extends AbstractList<Object> {
    public static final FixedListCursor EMPTY_CURSOR = new FixedListCursor();

    public static FixedList copyOf(Collection<?> items) {
        return items instanceof FixedList ? (FixedList) items : new ArrayBackedList(items.toArray());
    }
}
