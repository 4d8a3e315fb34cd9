// Stand-in for an RTSP library's error for a server that refuses the UDP transport.
package app.rtsp;

public final class TransportException extends androidx.datastore.preferences.protobuf.k_2 {
    public TransportException(String message) {
        super(message);
    }
}
