// Stand-in for WebRTC's VideoFileRenderer: d is its file-thread body, which releases the frame's I420 buffer once done.
package org.webrtc;

public class VideoFileRenderer {
    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        buffer.release();
    }
}
