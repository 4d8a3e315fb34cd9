// Stand-in for an RTSP library's header builder: collects "name: value" headers under their canonical names.
package app.handlers;

import app.rtsp.RtspHeaderBlock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class HeaderBuilder {
    public final LinkedHashMap<String, List<String>> entries;

    public HeaderBuilder(int capacity) {
        entries = new LinkedHashMap<>(capacity);
    }

    // The common headers of a message: its sequence number, and the user agent and session when set.
    public HeaderBuilder(int cseq, String userAgent, String sessionId) {
        this(4);
        add("CSeq", String.valueOf(cseq));
        if (userAgent != null) add("User-Agent", userAgent);
        if (sessionId != null) add("Session", sessionId);
    }

    public HeaderBuilder add(String name, String value) {
        entries.computeIfAbsent(RtspHeaderBlock.normalizeName(name.trim()), k -> new ArrayList<>()).add(value.trim());
        return this;
    }

    // Each line is "name: value"; the value starts after the first colon.
    public HeaderBuilder addAll(List<?> lines) {
        for (Object line : lines) {
            String text = (String) line;
            int colon = text.indexOf(':');
            if (colon <= 0) throw new IllegalArgumentException("Malformed header line: " + text);
            add(text.substring(0, colon), text.substring(colon + 1));
        }
        return this;
    }
}
