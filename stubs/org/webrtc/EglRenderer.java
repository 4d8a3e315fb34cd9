// Stand-in for WebRTC's EglRenderer: f and b are the render-thread bodies of taking out a frame or render listener, which release the waiting caller.
package org.webrtc;

import java.util.concurrent.CountDownLatch;

public class EglRenderer {
    public static void f(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        latch.countDown();
    }

    public static void b(EglRenderer renderer, CountDownLatch latch, RenderListener listener) {
        latch.countDown();
    }

    public interface FrameListener {
    }

    public interface RenderListener {
    }
}
