// Stand-in for an RTSP library's SDP parser: "type=value" lines grouped by type letter, in order.
package app.rtsp;

import app.immutable.FixedList;
import app.immutable.MultiMap;
import app.media.ContentException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DescriptionParser {
    private static final Pattern LINE = Pattern.compile("([a-z])=(.*)");

    public static MultiMap parse(String body) throws ContentException {
        Map<String, List<String>> lines = new LinkedHashMap<>();
        for (String line : body.split("\r?\n")) {
            if (line.isEmpty()) continue;
            Matcher matcher = LINE.matcher(line);
            if (!matcher.matches()) throw ContentException.create("Malformed SDP line: " + line, null);
            lines.computeIfAbsent(matcher.group(1), k -> new ArrayList<>()).add(matcher.group(2));
        }
        // Checks only that a version line exists, while the library's parser also demands version
        // 0 and the origin, session name and timing lines.
        if (!lines.containsKey("v")) throw ContentException.create("SDP without version line", null);
        Map<String, FixedList> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : lines.entrySet()) map.put(entry.getKey(), FixedList.copyOf(entry.getValue()));
        return new MultiMap(map);
    }
}
