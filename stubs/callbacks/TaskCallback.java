// Stand-in for the maps plugin's tile result callback: the tile (or failure) goes to the waiting tile worker, whose latch is released.
package callbacks;

import app.emoji.support.VariationSelectorReader;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TaskCallback implements Function1<Object, Unit> {
    public final int kind;
    public final Object owner;

    public TaskCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Unit invoke(Object result) {
        VariationSelectorReader worker = (VariationSelectorReader) owner;
        worker.source = result;
        ((CountDownLatch) worker.latch).countDown();
        return Unit.INSTANCE;
    }
}
