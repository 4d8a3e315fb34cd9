// Stand-in for an RTSP library's Range header ("npt=start-[end]"): the start in ms.
package app.rtsp;

import app.media.ContentException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlayRange {
    public static final PlayRange START = new PlayRange(0);
    private static final Pattern NPT = Pattern.compile("npt=([.\\d]+|now)\\s?-\\s?([.\\d]+)?");

    public final long startMs;

    public PlayRange(long startMs) {
        this.startMs = startMs;
    }

    public static PlayRange parse(String header) throws ContentException {
        Matcher matcher = NPT.matcher(header);
        if (!matcher.matches()) throw ContentException.create("Invalid Range header " + header, null);
        String start = matcher.group(1);
        try {
            // The end time in group 2 is matched but dropped here; the library's session timing
            // also keeps it, as a duration.
            return new PlayRange(start.equals("now") ? 0 : (long) (Double.parseDouble(start) * 1000));
        } catch (NumberFormatException e) {
            throw ContentException.create("Invalid Range header " + header, e);
        }
    }
}
