// Stand-in for the messaging plugin's message store: keeps each notification message for the Dart side.
package plugin;

import java.util.ArrayList;
import java.util.List;

import push.PushMessage;

public class MessageDispatcher {
    private static final MessageDispatcher instance = new MessageDispatcher();
    public final List<PushMessage> messages = new ArrayList<>();

    public static MessageDispatcher getInstance() {
        return instance;
    }

    public synchronized void dispatch(PushMessage message) {
        messages.add(message);
    }
}
