// Stand-in for Sentry's ReplayCache: the replay segment's values by key.
package io.sentry.android.replay;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReplayCache {
    public final Map<String, Object> segmentValues = new ConcurrentHashMap<>();

    public void persistSegmentValues(String key, Object value) {
        segmentValues.put(key, value);
    }
}
