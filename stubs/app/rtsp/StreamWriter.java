// Stand-in for an RTSP library's message sender: the output stream of the connection and the listener told of failed sends.
package app.rtsp;

import java.io.OutputStream;

public final class StreamWriter {
    public final OutputStream stream;
    public final MessageListener listener;

    public StreamWriter(OutputStream stream, MessageListener listener) {
        this.stream = stream;
        this.listener = listener;
    }
}
