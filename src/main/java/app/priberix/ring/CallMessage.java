/*
 * Turns a loosely keyed call payload into one immutable, normalized call record. fromRawPayload
 * maps alternate field names onto a fixed key set and works out a ring duration, then hands that
 * map to fromMap. fromMap cleans and caps each text field, keeps ids and the key only when their
 * shape is valid, and clamps the ring time. The static helpers clean text, coerce numbers and
 * parse timestamps by hand, and buildTitle and initialLetter build display strings from the stored
 * fields.
 */
package app.priberix.ring;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sunucu `taksi.arama` mesajinin normalize gorunumu. */
public final class CallMessage {

    /**
     * Case changes use Turkish rules, so for example "I" lowercases to dotless "ı" rather than
     * "i".
     */
    public static final Locale TURKEY_LOCALE = new Locale("tr", "TR");
    public static final Pattern UUID_PATTERN =
            Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-"
                            + "[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    public static final Pattern KEY_PATTERN =
            Pattern.compile("[0-9A-Za-z_-]{8,128}");
    /**
     * Accepts both /taksi/mesaj/ and /taksici/mesaj/ and captures the 36-character id that
     * follows.
     */
    public static final Pattern MESSAGE_PATH_PATTERN =
            Pattern.compile(
                    "^/taksi(?:ci)?/mesaj/([0-9a-fA-F-]{36})$");
    /**
     * Groups 1–6 hold the date and time, with T or a space between them. Group 7 is an optional
     * fraction of up to 9 digits. Group 8 is an optional zone: Z, ±hh, ±hhmm or ±hh:mm.
     */
    public static final Pattern TIMESTAMP_PATTERN =
            Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})[T ]"
                    + "(\\d{2}):(\\d{2}):(\\d{2})"
                    + "(?:[.,](\\d{1,9}))?(Z|z|[+-]\\d{2}(?::?\\d{2})?)?$");

    public final int version;
    public final String kind;
    public final String id;
    public final String link;
    public final String callId;
    public final String tripId;
    public final String number;
    public final String side;
    public final String name;
    public final String subtitle;
    public final int ringSeconds;
    public final String sentAt;
    /** Bicimi gecersizse null olur. */
    public final String key;

    public CallMessage(int version, String kind, String id, String link,
                        String callId, String tripId, String number,
                        String side, String name, String subtitle,
                        int ringSeconds, String sentAt, String key) {
        this.version = version;
        this.kind = kind;
        this.id = id;
        this.link = link;
        this.callId = callId;
        this.tripId = tripId;
        this.number = number;
        this.side = side;
        this.name = name;
        this.subtitle = subtitle;
        this.ringSeconds = ringSeconds;
        this.sentAt = sentAt;
        this.key = key;
    }

    /** Map'i guvenli varsayilanlarla normalize eder. */
    public static CallMessage fromMap(String appRole, HashMap<String, Object> map) {
        // A declared side wins only if it is exactly "yolcu" or "surucu". Otherwise the app role
        // decides, so callerSide "driver" with a null role gives "yolcu".
        String declaredSide = cleanText(10, map.get("callerSide"));
        String side = "yolcu".equals(declaredSide) || "surucu".equals(declaredSide)
                ? declaredSide
                : "surucu".equals(appRole) ? "surucu" : "yolcu";
        String callId = cleanText(40, map.get("callId"));
        String tripId = cleanText(40, map.get("tripId"));
        // The key survives only if it fully matches KEY_PATTERN, so a 7-character key becomes
        // null.
        String key = cleanText(128, map.get("key"));
        // A missing or unparsable ringS falls back to 30 and is then clamped to 0..60, so -5 gives
        // 0 and 90 gives 60. Ids are lowercased only when they have full UUID shape.
        return new CallMessage(
                toInt(0, map.get("v")),
                cleanText(40, map.get("kind")),
                cleanText(64, map.get("id")),
                cleanText(200, map.get("link")),
                isUuid(callId) ? callId.toLowerCase(Locale.ROOT) : null,
                isUuid(tripId) ? tripId.toLowerCase(Locale.ROOT) : null,
                cleanText(24, map.get("no")),
                side,
                cleanText(60, map.get("name")),
                cleanText(60, map.get("sub")),
                Math.max(0, Math.min(60, toInt(30, map.get("ringS")))),
                cleanText(40, map.get("sentAt")),
                key != null && KEY_PATTERN.matcher(key).matches() ? key : null);
    }

    /** Birbirinden farkli alan adlarini tek modele indirir. */
    public static CallMessage fromRawPayload(HashMap<String, Object> payload,
                                      String appRole,
                                      long receivedAtMillis) {
        HashMap<String, Object> message = new HashMap<>();
        // The version is stored as text; toInt turns it into 2.
        message.put("v", "2");
        message.put("kind", "taksi.arama");
        message.put("callId", firstNonBlank(payload, "callId", "id"));
        message.put("tripId", payload.get("tripId"));
        message.put("no", payload.get("no"));
        message.put("callerSide", payload.get("callerSide"));
        message.put("name", firstNonBlank(payload, "name", "otherName", "label"));
        message.put("sub", firstNonBlank(payload, "sub", "subtitle", "plate"));
        message.put("key", payload.get("key"));
        message.put("sentAt", payload.get("sentAt"));

        // A supplied ringS passes through unchanged. Otherwise the duration is ringUntil minus
        // serverNow: 12:00:25Z minus 12:00:00Z is 25000 ms, giving 25. The device receive time is
        // used only for a numeric ringUntil. A text ringUntil without serverNow leaves ringS
        // unset, so the default of 30 applies.
        Object ringSeconds = payload.get("ringS");
        if (ringSeconds == null) {
            long until = parseIsoMillis(payload.get("ringUntil"));
            long serverNow = parseIsoMillis(payload.get("serverNow"));
            if (until != Long.MIN_VALUE && serverNow != Long.MIN_VALUE) {
                ringSeconds = (until - serverNow) / 1000L;
            } else if (until != Long.MIN_VALUE
                    && payload.get("ringUntil") instanceof Number) {
                ringSeconds = (until - receivedAtMillis) / 1000L;
            }
        }
        if (ringSeconds != null) {
            message.put("ringS", ringSeconds);
        }
        return fromMap(appRole, message);
    }

    public final String buildTitle() {
        // If the subtitle already contains the label (compared case-insensitively under Turkish
        // rules), it is returned alone. Otherwise the result is subtitle plus label, for example
        // "34 ABC 12, Yolcun".
        String sourceLabel = "surucu".equals(side)
                ? "Sürücün" : "Yolcun";
        if (subtitle == null) return sourceLabel;
        if (subtitle.toLowerCase(TURKEY_LOCALE)
                .contains(sourceLabel.toLowerCase(TURKEY_LOCALE))) {
            return subtitle;
        }
        return subtitle + ", " + sourceLabel;
    }

    /**
     * Returns the original, untrimmed object. A literal "null" string counts as non-blank here but
     * is dropped later by cleanText.
     */
    public static Object firstNonBlank(HashMap<String, Object> payload,
                                        String... names) {
        for (String name : names) {
            Object value = payload.get(name);
            if (value != null && !String.valueOf(value).trim().isEmpty()) {
                return value;
            }
        }
        return null;
    }

    public static String initialLetter(String name) {
        if (name == null || name.trim().isEmpty()) return "?";
        // Reads a whole code point so that a surrogate pair is not split. A blank or null name
        // gives "?".
        int codePoint = name.trim().codePointAt(0);
        return new String(Character.toChars(codePoint))
                .toUpperCase(TURKEY_LOCALE);
    }

    /**
     * Numbers are truncated by intValue. Text is cut to 20 characters and parsed as an int first,
     * then as a floored double, so "2.7" gives 2 and "-2.5" gives -3.
     */
    public static int toInt(int fallback, Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        String text = cleanText(20, value);
        if (text == null) return fallback;
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ignored) {
            try {
                return (int) Math.floor(Double.parseDouble(text));
            } catch (NumberFormatException ignoredAgain) {
                return fallback;
            }
        }
    }

    public static boolean isUuid(String value) {
        return value != null && UUID_PATTERN.matcher(value).matches();
    }

    /** Sayiyi oldugu gibi, ISO-8601 metni epoch milisaniyesine cevirir; olmazsa Long.MIN_VALUE. */
    public static long parseIsoMillis(Object value) {
        // A Number is taken as epoch milliseconds already.
        if (value instanceof Number) return ((Number) value).longValue();
        if (value == null) return Long.MIN_VALUE;
        String text = String.valueOf(value).trim();
        Matcher match = TIMESTAMP_PATTERN.matcher(text);
        if (!match.matches()) return Long.MIN_VALUE;
        long year = Long.parseLong(match.group(1));
        int month = Integer.parseInt(match.group(2));
        int day = Integer.parseInt(match.group(3));
        // Takvim tarihinden 1970-01-01'e gore gun sayisi (Mart'ta baslayan yil).
        long y = year - (month <= 2 ? 1 : 0);
        // Each 400-year era is 146097 days. Subtracting 399 makes the division round down for
        // negative years.
        long era = (y >= 0 ? y : y - 399) / 400;
        long yoe = y - era * 400;
        long monthBase = month > 2 ? month - 3 : month + 9;
        // Worked example for 1970-01-01: y=1969, era=4, yoe=369, monthBase=10, doy=306,
        // doe=135080, days=584388+135080-719468=0.
        long doy = (153 * monthBase + 2) / 5 + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        long days = era * 146097 + doe - 719468;
        long millis = ((((days * 24
                + Integer.parseInt(match.group(4))) * 60
                + Integer.parseInt(match.group(5))) * 60
                + Integer.parseInt(match.group(6))) * 1000);
        // The fraction is padded and cut to three digits, so "5" gives 500 ms and "123456" gives
        // 123. Extra digits are dropped, not rounded.
        String fraction = match.group(7);
        if (fraction != null) {
            millis += Integer.parseInt(
                    (fraction + "00").substring(0, 3));
        }
        String zone = match.group(8);
        // A timestamp without a zone is treated as UTC.
        if (zone == null || zone.equalsIgnoreCase("z")) return millis;
        int sign = zone.charAt(0) == '-' ? -1 : 1;
        String clean = zone.substring(1).replace(":", "");
        long offsetMinutes = Integer.parseInt(clean.substring(0, 2)) * 60L
                + (clean.length() >= 4
                        ? Integer.parseInt(clean.substring(2, 4)) : 0);
        // The offset is subtracted, so 12:00 at +03:00 becomes 09:00 UTC. A zone of "+03" alone
        // counts as 180 minutes.
        return millis - sign * offsetMinutes * 60_000L;
    }

    public static String cleanText(int maxLength, Object value) {
        if (value == null) return null;
        // No-break spaces become spaces, middle-dot separators become commas, and the text is
        // trimmed, so "Ali · Taksi" becomes "Ali, Taksi".
        String text = String.valueOf(value)
                .replace('\u00a0', ' ')
                .replace('\u202f', ' ')
                .replace(" \u00b7 ", ", ")
                .replace("\u00b7", ",")
                .trim();
        // Empty text or the literal "null" gives null. Overlong text is cut to maxLength and
        // trimmed again, so the result can be shorter than the limit.
        if (text.isEmpty() || "null".equals(text)) return null;
        return text.length() > maxLength
                ? text.substring(0, maxLength).trim() : text;
    }
}
