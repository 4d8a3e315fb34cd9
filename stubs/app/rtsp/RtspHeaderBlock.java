// Stand-in for an RTSP library's message headers: values per canonical header name.
package app.rtsp;

import app.handlers.HeaderBuilder;
import app.immutable.FixedList;
import app.immutable.MultiMap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RtspHeaderBlock {
    private static final String[] KNOWN = {"Accept", "Allow", "Authorization", "Content-Base", "Content-Length",
            "Content-Type", "CSeq", "Location", "Public", "Range", "RTP-Info", "Session", "Transport", "User-Agent",
            "WWW-Authenticate"};

    public final MultiMap values;

    public RtspHeaderBlock(HeaderBuilder builder) {
        Map<String, FixedList> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : builder.entries.entrySet()) {
            map.put(entry.getKey(), FixedList.copyOf(entry.getValue()));
        }
        values = new MultiMap(map);
    }

    // The first value of the header, or null when absent.
    public String value(String name) {
        FixedList list = values.get(normalizeName(name));
        return list.isEmpty() ? null : (String) list.get(0);
    }

    // Header names are case-insensitive; known ones take their usual spelling.
    public static String normalizeName(String name) {
        for (String known : KNOWN) {
            if (known.equalsIgnoreCase(name)) return known;
        }
        return name;
    }
}
