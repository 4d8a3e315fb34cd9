// Stand-in for an RTSP library's message listener and its describe response: client is the RTSP session for the
// listener; a response carries its headers in client and the session description in data.
package app.dispatch;

import android.net.Uri;

import app.immutable.MultiMap;
import app.rtsp.RtspSession;

public final class MessageHandler {
    public final int kind;
    public final Object client;
    public final Object data;

    public MessageHandler(int kind, Object client, Object data) {
        this.kind = kind;
        this.client = client;
        this.data = data;
    }

    // Queues every media track named by an "a=control:" line (not "*") and starts setting them up.
    public void handleDescribe(MessageHandler response) {
        RtspSession session = (RtspSession) client;
        for (Object attribute : ((MultiMap) response.data).get("a")) {
            String text = (String) attribute;
            if (text.startsWith("control:") && !text.equals("control:*")) {
                String control = text.substring(8);
                Uri uri = Uri.parse(control);
                session.pendingTracks.add(uri.isRelative() ? Uri.withAppendedPath(session.uri, control) : uri);
            }
        }
        session.setupNextTrack();
    }

    // A paused session is ready again.
    public void handlePause() {
        ((RtspSession) client).state = 1;
    }
}
