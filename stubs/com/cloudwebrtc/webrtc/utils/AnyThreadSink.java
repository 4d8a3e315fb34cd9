// Stand-in for flutter-webrtc's AnyThreadSink: an event sink whose events are posted to the main thread.
package com.cloudwebrtc.webrtc.utils;

import io.flutter.plugin.common.EventChannel;

public class AnyThreadSink {
    public final EventChannel.EventSink eventSink;

    public AnyThreadSink(EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }

    // The posted body of error().
    public static void b(AnyThreadSink self, String code, String message, Object details) {
        self.eventSink.error(code, message, details);
    }

    // The posted body of success().
    public static void a(AnyThreadSink self, Object event) {
        self.eventSink.success(event);
    }
}
