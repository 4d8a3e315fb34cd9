// Stand-in for the state library's store: the saved entries by id.
package state;

import java.util.HashMap;
import java.util.Map;

public class StateStore {
    public final Entries entries = new Entries();

    public static final class Entries {
        public final Map<Integer, StateSnapshot> byId = new HashMap<>();
    }
}
