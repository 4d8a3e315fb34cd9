// Stand-in for an RTSP library's message listener: told when a message could not be sent.
package app.rtsp;

import java.util.List;

public interface MessageListener {
    void onSendingFailed(List message, Exception cause);
}
