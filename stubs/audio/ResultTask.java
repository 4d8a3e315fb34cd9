// Stand-in for the WebRTC plugin's result poster (merged class, kind 0): answers success with no value.
package audio;

import io.flutter.plugin.common.MethodChannel;

public class ResultTask implements Runnable {
    public final MethodChannel.Result result;
    public final int kind;

    public ResultTask(MethodChannel.Result result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        result.success(null);
    }
}
