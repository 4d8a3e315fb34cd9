// Stand-in for the maps plugin's pigeon API to Dart: messenger, channel suffix and the shared lazy codec.
package maps;

import kotlin.Lazy;
import kotlin.LazyKt;
import messaging.Messenger;
import messaging.ValueCodec;

public final class MapsCallbacks {
    public static final Lazy<ValueCodec> lazyCodec = LazyKt.lazy(ValueCodec::new);

    public final Messenger messenger;
    public final String suffix;

    public MapsCallbacks(Messenger messenger, String suffix) {
        this.messenger = messenger;
        this.suffix = suffix;
    }
}
