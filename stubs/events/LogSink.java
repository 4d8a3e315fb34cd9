// Stand-in for a Flutter plugin's event-sink holder: the Dart event sink its errors go to.
package events;

import io.flutter.plugin.common.EventChannel;

public class LogSink {
    public final EventChannel.EventSink sink;

    public LogSink(EventChannel.EventSink sink) {
        this.sink = sink;
    }
}
