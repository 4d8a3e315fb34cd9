// Stand-in for an RTSP library's message sender: the output stream of the connection.
package app.rtsp;

import java.io.OutputStream;

public final class StreamWriter {
    public final OutputStream stream;

    public StreamWriter(OutputStream stream) {
        this.stream = stream;
    }
}
