// Stand-in for an RTSP library's request: target URI, method, headers and body.
package app.rtsp;

import android.net.Uri;

public final class PendingRequest {
    public final Uri uri;
    public final int method;
    public final RtspHeaderBlock headers;
    public final String body;

    public PendingRequest(Uri uri, int method, RtspHeaderBlock headers, String body) {
        this.uri = uri;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }
}
