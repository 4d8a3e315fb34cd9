// Stand-in for a plugin's result forwarder: the channel result its answer goes to.
package plugin;

import io.flutter.plugin.common.MethodChannel;

public final class ResultForwarder {
    public final MethodChannel.Result result;

    public ResultForwarder(MethodChannel.Result result) {
        this.result = result;
    }
}
