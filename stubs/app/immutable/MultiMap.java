// Stand-in for an immutable-collections library's list multimap: each key maps to a list of values, in insertion order.
package app.immutable;

import java.util.Map;

public final class MultiMap {
    public final Map<String, FixedList> map;

    public MultiMap(Map<String, FixedList> map) {
        this.map = map;
    }

    public FixedList get(String key) {
        FixedList values = map.get(key);
        return values != null ? values : ArrayBackedList.EMPTY;
    }
}
