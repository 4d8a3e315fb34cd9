/*
 * Answers a MethodChannel.Result with success(null) when run; the stored kind is never read.
 */
package app.tasks;

import io.flutter.plugin.common.MethodChannel;

public final class SuccessNotifier implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public SuccessNotifier(MethodChannel.Result result, int kind) { this.kind = kind; this.result = result; }
    @Override
    public void run() { result.success(null); }
}
