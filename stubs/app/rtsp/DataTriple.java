// Stand-in for a media library's three-field holder; as an RTSP message sender, number is the next CSeq,
// extra the owning session and value the last request sent.
package app.rtsp;

import android.net.Uri;

import app.handlers.HeaderBuilder;
import app.immutable.FixedList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataTriple {
    public Object value;
    public int number;
    public Object extra;

    public DataTriple() {
    }

    public DataTriple(Object value, int number, Object extra) {
        this.value = value;
        this.number = number;
        this.extra = extra;
    }

    // A request with the common headers, the session's authorization when it has a challenge and credentials,
    // then the given headers.
    public PendingRequest buildRequest(int method, String sessionId, Map<?, ?> headers, Uri uri) {
        RtspSession owner = (RtspSession) extra;
        HeaderBuilder builder = new HeaderBuilder(number++, owner.userAgent, sessionId);
        if (owner.authInfo != null && owner.credentials != null) {
            builder.add("Authorization", owner.authInfo.authorization(owner.credentials, uri, method));
        }
        for (Map.Entry<?, ?> entry : headers.entrySet()) builder.add((String) entry.getKey(), (String) entry.getValue());
        return new PendingRequest(uri, method, new RtspHeaderBlock(builder), "");
    }

    // Registers the request under its CSeq and writes it: request line, headers, blank line, body.
    public void send(PendingRequest request) {
        RtspSession owner = (RtspSession) extra;
        owner.pendingRequests.put(Integer.parseInt(request.headers.value("CSeq")), request);
        List<String> lines = new ArrayList<>();
        lines.add(RtspMessages.methodName(request.method) + " " + request.uri + " RTSP/1.0");
        for (Map.Entry<String, FixedList> entry : request.headers.values.map.entrySet()) {
            for (Object item : entry.getValue()) lines.add(entry.getKey() + ": " + item);
        }
        lines.add("");
        lines.add(request.body);
        owner.channel.send(lines);
        value = request;
    }

    // Sends the last request again under a new CSeq, now with the session's authorization.
    public void resendWithAuth() {
        PendingRequest last = (PendingRequest) value;
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, FixedList> entry : last.headers.values.map.entrySet()) {
            String name = entry.getKey();
            if (!List.of("CSeq", "User-Agent", "Session", "Authorization").contains(name)) {
                headers.put(name, (String) entry.getValue().get(0));
            }
        }
        send(buildRequest(last.method, ((RtspSession) extra).sessionId, headers, last.uri));
    }
}
