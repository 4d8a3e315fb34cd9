package results;

import io.flutter.plugin.common.MethodChannel;

/** Answers a method call when run (posted to the main thread); {@code kind} selects how. */
public final class ResultPoster implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public final Object value;

    public ResultPoster(MethodChannel.Result result, Object value, int kind) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                result.success(value);
                return;
            default:
        }
    }
}
