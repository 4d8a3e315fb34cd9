// Stand-in for a media library's asynchronous codec callback: buffer index queues guarded by one lock.
package app.handlers;

import java.util.ArrayDeque;

public final class CodecCallback {
    public final Object lock = new Object();
    public final ArrayDeque<Integer> inputBuffers = new ArrayDeque<>();
    public final ArrayDeque<Integer> outputBuffers = new ArrayDeque<>();

    public void clearQueues() {
        inputBuffers.clear();
        outputBuffers.clear();
    }
}
