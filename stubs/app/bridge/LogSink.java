// Stand-in for a Flutter plugin's result holder: the Dart method result its answers go to.
package app.bridge;

import io.flutter.plugin.common.MethodChannel;

public class LogSink {
    public final MethodChannel.Result result;

    public LogSink(MethodChannel.Result result) {
        this.result = result;
    }
}
