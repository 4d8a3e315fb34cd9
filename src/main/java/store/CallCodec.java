package store;

import app.priberix.ring.CallEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The stored forms of the call state in preferences: "id@millis" stamps and the pending-event queue. */
public final class CallCodec {
    /** A stamp is kept a day. */
    public static final long STAMP_AGE = 24 * 60 * 60_000L;
    /** A queued event is kept ten minutes. */
    public static final long EVENT_AGE = 10 * 60_000L;

    private CallCodec() {
    }

    /** An id fits the stamp form: not empty, at most 64 characters, without ',' or '@'. */
    public static boolean isValidId(String id) {
        return id != null && !id.isEmpty() && id.length() <= 64 && id.indexOf(',') < 0 && id.indexOf('@') < 0;
    }

    /** Reads "id@millis,id@millis" in order; malformed, invalid and day-old stamps are dropped. */
    public static LinkedHashMap<String, Long> parseStamps(long now, String stored) {
        LinkedHashMap<String, Long> stamps = new LinkedHashMap<>();
        if (stored == null) return stamps;
        for (String entry : stored.split(",")) {
            int separator = entry.lastIndexOf('@');
            if (separator <= 0) continue;
            String id = entry.substring(0, separator);
            try {
                long at = Long.parseLong(entry.substring(separator + 1));
                if (isValidId(id) && now - at <= STAMP_AGE) stamps.put(id, at);
            } catch (NumberFormatException ignored) {
            }
        }
        return stamps;
    }

    /** Reads the queued events; unreadable and expired ones are dropped. */
    public static ArrayList<CallEvent> parsePending(long now, String stored) {
        ArrayList<CallEvent> events = new ArrayList<>();
        if (stored == null || stored.isEmpty()) return events;
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null || !item.has("event") || !item.has("callId")) continue;
                long at = item.optLong("at", 0L);
                if (now - at > EVENT_AGE) continue;
                events.add(new CallEvent(item.getString("event"), item.getString("callId"),
                        item.has("tripId") ? item.getString("tripId") : null, at,
                        item.has("server") ? item.getBoolean("server") : null));
            }
        } catch (JSONException ignored) {
        }
        return events;
    }

    public static String encodePending(List<CallEvent> events) {
        JSONArray array = new JSONArray();
        for (CallEvent event : events) {
            try {
                array.put(new JSONObject().put("event", event.eventName).put("callId", event.callId)
                        .put("tripId", event.tripId).put("at", event.at).put("server", event.server));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return array.toString();
    }
}
