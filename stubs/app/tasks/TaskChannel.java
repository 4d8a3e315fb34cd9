// Stand-in for a Flutter plugin's event stream handler: the Dart sink while one listens, else null.
package app.tasks;

import io.flutter.plugin.common.EventChannel;

public class TaskChannel {
    public EventChannel.EventSink sink;
}
