// Stand-in for an RTSP library's message channel: sends a message's lines as one CRLF-joined write on its sender executor.
package app.rtsp;

import app.calls.TextJoiner;
import app.handlers.DispatchRunnable;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executor;

public final class MessageChannel {
    public final StreamWriter writer;
    public final Executor sender;

    public MessageChannel(StreamWriter writer, Executor sender) {
        this.writer = writer;
        this.sender = sender;
    }

    public void send(List<?> lines) {
        String text = new TextJoiner(RtspMessages.LINE_SEPARATOR).join(lines);
        sender.execute(new DispatchRunnable(writer, text.getBytes(StandardCharsets.UTF_8), lines));
    }
}
