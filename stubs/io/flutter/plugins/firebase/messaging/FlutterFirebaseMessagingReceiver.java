// Stand-in for the messaging plugin's FCM receiver: its table of notification messages.
package io.flutter.plugins.firebase.messaging;

import java.util.HashMap;

public class FlutterFirebaseMessagingReceiver {
    public static final HashMap<String, Object> a = new HashMap<>();
}
