// Stand-in for a Flutter method channel's invokeMethod side: calls a Dart method with arguments and an optional result.
package channel;

import io.flutter.plugin.common.MethodChannel;

public interface MethodInvoker {
    void invoke(String method, Object arguments, MethodChannel.Result callback);
}
