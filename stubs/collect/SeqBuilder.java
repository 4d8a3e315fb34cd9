// Stand-in for Guava's ImmutableList.Builder: build returns the items added so far.
package collect;

import java.util.ArrayList;
import java.util.List;

public class SeqBuilder {
    public final List<Object> items = new ArrayList<>();

    public List<Object> build() {
        return List.copyOf(items);
    }
}
