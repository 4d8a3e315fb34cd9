// Stand-in for an RTSP library's parsed Session header: the session id and its timeout.
package app.rtsp;

public final class SessionHeader {
    public final String id;
    public final long timeoutMs;

    public SessionHeader(String id, long timeoutMs) {
        this.id = id;
        this.timeoutMs = timeoutMs;
    }
}
