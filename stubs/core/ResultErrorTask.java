// Stand-in for the WebRTC plugin's error poster (merged class, kind 4): answers the throwable as an error.
package core;

import io.flutter.plugin.common.MethodChannel;

public class ResultErrorTask implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public final Throwable error;

    public ResultErrorTask(int kind, MethodChannel.Result result, Throwable error) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }

    @Override
    public void run() {
        result.error(error.getClass().getSimpleName(), error.getMessage(), null);
    }
}
