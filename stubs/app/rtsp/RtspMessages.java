// Stand-in for an RTSP library's message utilities: message patterns, method names and header parsing.
package app.rtsp;

import android.net.Uri;
import android.util.Base64;

import app.credentials.Credentials;
import app.media.ContentException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RtspMessages {
    public static final Pattern STATUS_LINE = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    public static final Pattern REQUEST_LINE = Pattern.compile("([A-Z_]+) (.+) RTSP/1\\.0");
    public static final String LINE_SEPARATOR = "\r\n";

    // Methods in their numbering, from 1.
    private static final List<String> METHODS = Arrays.asList("ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS",
            "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN");
    private static final Pattern SESSION = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?");

    public static String methodName(int method) {
        return METHODS.get(method - 1);
    }

    public static int parseMethod(String name) {
        int index = METHODS.indexOf(name);
        if (index < 0) throw new IllegalArgumentException("Unknown RTSP method " + name);
        return index + 1;
    }

    // The methods listed in a Public header; none when the header is absent.
    public static List<Integer> parsePublicMethods(String header) {
        List<Integer> methods = new ArrayList<>();
        if (header == null) return methods;
        for (String name : header.split(",\\s?")) methods.add(parseMethod(name));
        return methods;
    }

    public static Credentials credentialsFromUri(Uri uri) {
        String userInfo = uri.getUserInfo();
        if (userInfo == null || !userInfo.contains(":")) return null;
        int colon = userInfo.indexOf(':');
        return new Credentials(userInfo.substring(0, colon), userInfo.substring(colon + 1));
    }

    // "id" or "id;timeout=seconds"; the timeout defaults to 60 s.
    public static SessionHeader parseSession(String header) throws ContentException {
        Matcher matcher = SESSION.matcher(header);
        if (!matcher.matches()) throw ContentException.create("Invalid Session header " + header, null);
        String timeout = matcher.group(2);
        // A timeout too long to parse escapes as a raw NumberFormatException here, whereas the
        // library wraps a bad timeout in its parser exception.
        return new SessionHeader(matcher.group(1), timeout == null ? 60000 : Long.parseLong(timeout) * 1000);
    }

    public static Challenge parseAuthentication(String header) throws ContentException {
        String realm = attribute(header, "realm");
        if (header.startsWith("Basic ") && realm != null) return new Challenge(1, realm, "");
        String nonce = attribute(header, "nonce");
        // A Digest challenge's opaque value is not read in this stub, while the library keeps it
        // when present.
        if (header.startsWith("Digest ") && realm != null && nonce != null) return new Challenge(2, realm, nonce);
        throw ContentException.create("Invalid WWW-Authenticate header " + header, null);
    }

    private static String attribute(String header, String name) {
        Matcher matcher = Pattern.compile(name + "=\"([^\"]*)\"").matcher(header);
        return matcher.find() ? matcher.group(1) : null;
    }

    // A WWW-Authenticate challenge: scheme 1 is Basic, 2 is Digest (RFC 2617, no qop).
    public static final class Challenge {
        public final int scheme;
        public final String realm;
        public final String nonce;

        public Challenge(int scheme, String realm, String nonce) {
            this.scheme = scheme;
            this.realm = realm;
            this.nonce = nonce;
        }

        public String authorization(Credentials credentials, Uri uri, int method) {
            if (scheme == 1) {
                byte[] pair = (credentials.username + ":" + credentials.password).getBytes(StandardCharsets.UTF_8);
                return "Basic " + Base64.encodeToString(pair, Base64.NO_WRAP);
            }
            String ha1 = md5(credentials.username + ":" + realm + ":" + credentials.password);
            String ha2 = md5(methodName(method) + ":" + uri);
            // No opaque field is ever appended here; the library's Digest header adds opaque when
            // the challenge carried one.
            return "Digest username=\"" + credentials.username + "\", realm=\"" + realm + "\", nonce=\"" + nonce
                    + "\", uri=\"" + uri + "\", response=\"" + md5(ha1 + ":" + nonce + ":" + ha2) + "\"";
        }

        private static String md5(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
                return String.format("%032x", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
