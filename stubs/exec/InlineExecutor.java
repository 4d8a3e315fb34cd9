// Stand-in for a direct executor (merged class, kind 0): runs each task on the calling thread.
package exec;

import java.util.concurrent.Executor;

public class InlineExecutor implements Executor {
    public final int kind;

    public InlineExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
