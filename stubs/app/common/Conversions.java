// Stand-in for a media library's utility class: time unit conversion.
package app.common;

public final class Conversions {
    // Unset (Long.MIN_VALUE + 1) and end-of-source (Long.MIN_VALUE) stay as they are.
    public static long msToUs(long timeMs) {
        return timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
    }
}
