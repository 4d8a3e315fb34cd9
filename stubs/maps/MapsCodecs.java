// Stand-in for the maps plugin's codec accessor: the shared lazy codec.
package maps;

import messaging.ValueCodec;

public final class MapsCodecs {
    public static ValueCodec codec() {
        return MapsCallbacks.lazyCodec.getValue();
    }
}
