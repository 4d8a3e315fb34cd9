// Stand-in for Firebase's RPC request registry: pending requests by message id.
package app.messaging;

import java.util.HashMap;
import java.util.Map;

public class RequestRegistry {
    public final Map<String, Object> pending = new HashMap<>();
}
