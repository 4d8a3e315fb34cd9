// Stand-in for an RTSP library's client: session state, pending requests and the listeners told of results.
package app.rtsp;

import android.net.Uri;
import android.util.SparseArray;

import app.credentials.Credentials;
import app.immutable.FixedMap;

import java.util.ArrayDeque;

public final class RtspSession {
    public final DataTriple messageSender = new DataTriple(null, 0, this);
    public final SparseArray pendingRequests = new SparseArray();
    public final ArrayDeque<Uri> pendingTracks = new ArrayDeque<>();
    public final String userAgent;
    public final SessionListener sessionListener;
    public final PlaybackListener playbackListener;
    public final MessageChannel channel;
    public Uri uri;
    public Credentials credentials;
    // Tracks set up so far: each takes the next pair of interleaved channels.
    public int setupCount;
    // -1 uninitialized, 0 init, 1 ready, 2 playing.
    public int state = -1;
    public String sessionId;
    public long sessionTimeoutMs = 60000;
    public long pendingSeekUs = -9223372036854775807L;
    public boolean authRequested;
    public RtspMessages.Challenge authInfo;
    public KeepAliveTask keepAlive;

    public RtspSession(Uri uri, String userAgent, SessionListener sessionListener, PlaybackListener playbackListener,
            MessageChannel channel) {
        this.uri = uri;
        this.credentials = RtspMessages.credentialsFromUri(uri);
        this.userAgent = userAgent;
        this.sessionListener = sessionListener;
        this.playbackListener = playbackListener;
        this.channel = channel;
    }

    public static void reportError(RtspSession session, androidx.datastore.preferences.protobuf.k_2 error) {
        session.sessionListener.onError(String.valueOf(error.getMessage()), error);
    }

    // Sends SETUP for the next track still to set up, if any.
    public void setupNextTrack() {
        Uri track = pendingTracks.poll();
        if (track != null) {
            messageSender.send(messageSender.buildRequest(10, sessionId,
                    FixedMap.create(1, new Object[]{"Transport", "RTP/AVP/TCP;unicast;interleaved="
                            + 2 * setupCount + "-" + (2 * setupCount++ + 1)}, null), track));
        }
    }
}
