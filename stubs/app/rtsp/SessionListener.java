// Stand-in for an RTSP library's session information listener: told when the session cannot be set up.
package app.rtsp;

public interface SessionListener {
    void onError(String message, Throwable cause);
}
