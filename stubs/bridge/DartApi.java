// Stand-in for a pigeon Flutter API (calls into Dart): its messenger, the ignore-calls switch and its codec.
package bridge;

import messaging.Messenger;
import messaging.ValueCodec;

public final class DartApi {
    public final Object messenger;
    public boolean ignoreCalls;
    private final ValueCodec codec = new ValueCodec();

    public DartApi(Messenger messenger) {
        this.messenger = messenger;
    }

    public ValueCodec codec() {
        return codec;
    }
}
