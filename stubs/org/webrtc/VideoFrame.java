// Stand-in for WebRTC's VideoFrame and its I420 buffer.
package org.webrtc;

public class VideoFrame {
    public interface I420Buffer {
        void release();
    }
}
