package app.tasks;

import callback.CallResult;

/**
 * Completes the result with null every time it runs, whatever kind holds.
 */
public final class SuccessNotifier implements Runnable {
    public final int kind;
    public final CallResult result;
    public SuccessNotifier(CallResult result, int kind) { this.kind = kind; this.result = result; }
    @Override
    public void run() { result.success(null); }
}
