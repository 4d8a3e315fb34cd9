// Stand-in for the geocoding plugin's instance manager: instances by identifier, held strongly and looked up weakly.
package y3;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class c_2 {
    public final HashMap<Long, Object> strong = new HashMap<>();
    public final HashMap<Long, WeakReference<Object>> weak = new HashMap<>();

    // Drops the entries whose instance is gone.
    public void d() {
        weak.values().removeIf(ref -> ref.get() == null);
    }

    public void b(long identifier, Object instance) {
        if (weak.containsKey(identifier)) {
            throw new IllegalArgumentException("Identifier has already been added: " + identifier);
        }
        weak.put(identifier, new WeakReference<>(instance));
        strong.put(identifier, instance);
    }
}
