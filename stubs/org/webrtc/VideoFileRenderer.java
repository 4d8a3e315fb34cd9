// Stand-in for WebRTC's VideoFileRenderer: on its file thread it writes each frame's I420 buffer, then releases it.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoFileRenderer {
    public final List<VideoFrame> written = new ArrayList<>();
    public int frameCount;

    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        renderer.written.add(frame);
        renderer.frameCount++;
        buffer.release();
    }
}
