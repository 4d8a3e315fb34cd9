/*
 * Runs MainActivity under Robolectric as an interactive console that plays the Dart side. Each
 * line read from standard input becomes either a method call on the engine's messenger or a listen
 * on an event channel. Replies and events are printed, and the loop ends at the end of input.
 */
package app.priberix.taksici;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches MainActivity and acts as the Dart side. Each standard-input line is
 * "channel method {json arguments}" and prints the reply; "listen channel" prints that channel's events.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("MainActivity started; type: <channel> <method> <JSON arguments> | listen <event channel>");
        for (String line; (line = in.readLine()) != null; ) {
            // Leading and trailing spaces are trimmed, then the line splits into at most three
            // parts, so a JSON argument keeps its inner spaces.
            String[] parts = line.trim().split("\\s+", 3);
            // Blank and one-word lines are skipped.
            if (parts.length < 2) continue;
            if (parts[0].equals("listen")) {
                String channel = parts[1];
                // Only success is overridden, so each event is printed as it arrives instead of
                // being stored.
                Dart sink = new Dart() {
                    @Override public void success(Object event) { System.out.println(channel + " event: " + event); }
                };
                // Prints whether listen reported the channel.
                System.out.println(messenger.listen(channel, null, sink) ? "listening to " + channel : "no event channel " + channel);
                continue;
            }
            Dart reply = new Dart();
            // The third part is parsed as a single JSON value and converted; with no third part
            // the arguments are null.
            messenger.invokeMethod(parts[0], parts[1], parts.length > 2 ? java(new JSONTokener(parts[2]).nextValue()) : null, reply);
            reply.await();
            // A reply not answered within the wait prints "no reply yet"; notImplemented and
            // errors are checked before the value is printed.
            System.out.println(!reply.answered ? "no reply yet"
                    : reply.notImplemented ? "notImplemented"
                    : reply.errorCode != null ? "error " + reply.errorCode + ": " + reply.errorMessage
                    : String.valueOf(reply.value));
        }
    }

    /**
     * Converts a parsed JSON value into plain Java values recursively: objects become HashMaps,
     * arrays become ArrayLists, JSONObject.NULL becomes null, and strings, numbers and booleans
     * pass through unchanged. For example, {"a":[1,null]} becomes a map from a to the list [1,
     * null].
     */
    static Object java(Object json) {
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, java(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(java(((JSONArray) json).opt(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
