// Stand-in for the state library's registry: its store, a dirty flag, and commit, which saves a dirty store.
package state;

import java.util.HashMap;
import java.util.Map;

public class StateRegistry {
    public final StateStore store = new StateStore();
    public boolean dirty;
    public Map<Integer, StateSnapshot> committed = new HashMap<>();

    public void commit() {
        if (!dirty) return;
        committed = new HashMap<>(store.entries.byId);
        dirty = false;
    }
}
