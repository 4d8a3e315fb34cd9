// Stand-in for an immutable-collections library's array-backed immutable list.
package app.immutable;

public final class ArrayBackedList extends FixedList {
    public static final ArrayBackedList EMPTY = new ArrayBackedList(new Object[0]);

    private final Object[] items;

    /**
     * Keeps the array as given, nulls included, although the library's immutable lists refuse
     * nulls.
     */
    public ArrayBackedList(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
