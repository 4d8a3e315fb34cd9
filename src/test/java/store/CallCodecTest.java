/*
 * Checks CallCodec's text formats: comma-separated id@time stamps, their cap when remembered
 * through CallNotifier, and the pending-event encoding with its expiry.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.priberix.ring.CallEvent;
import app.priberix.ring.CallNotifier;
import app.priberix.taksici.Dart;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallCodecTest {
    @Test
    public void stampsKeepValidRecentIdsInOrder() {
        long now = 100_000_000L;
        // Only a and d survive: bad has no @, @5 has no id, b@x has no number, and c@1000 is far
        // older than now. The input order is kept.
        Map<String, Long> stamps = CallCodec.parseStamps(now, "a@99999000,bad,@5,b@x,c@1000,d@99999999");
        assertEquals(List.of("a", "d"), List.copyOf(stamps.keySet()));
        Dart.resetCallState();
        CallNotifier.init(RuntimeEnvironment.getApplication());
        // Twenty-two ids plus one containing a comma leave 20 entries starting at call2, so the
        // oldest two are dropped and the comma id is not stored.
        for (int i = 0; i < 22; i++) CallNotifier.rememberCall("done", "call" + i);
        CallNotifier.rememberCall("done", "bad,id");
        String stored = CallNotifier.preferences().getString("done", "");
        assertEquals(20, stored.split(",").length);
        assertTrue(stored.startsWith("call2@"));
    }

    @Test
    public void pendingEventsRoundTripAndExpire() {
        long now = 1_000_000L;
        String stored = CallCodec.encodePending(List.of(new CallEvent("answer", "c1", null, now, null),
                new CallEvent("decline", "c2", "t2", now - 11 * 60_000L, true)));
        List<CallEvent> events = CallCodec.parsePending(now, stored);
        assertEquals(1, events.size());
        assertEquals("answer", events.get(0).eventName);
        assertEquals(null, events.get(0).tripId);
        // Text that is not JSON gives an empty list.
        assertTrue(CallCodec.parsePending(now, "not json").isEmpty());
    }
}
