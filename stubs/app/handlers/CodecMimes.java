// Stand-in for a media library's codec utility: the MIME type a decoder of another family can play a format as.
package app.handlers;

import app.media.MediaFormat;

public final class CodecMimes {
    public static String alternativeMimeType(MediaFormat format) {
        if ("audio/eac3-joc".equals(format.mimeType)) return "audio/eac3";
        if (!"video/dolby-vision".equals(format.mimeType) || format.codecs == null) return null;
        if (format.codecs.startsWith("dvhe") || format.codecs.startsWith("dvh1")) return "video/hevc";
        if (format.codecs.startsWith("dvav") || format.codecs.startsWith("dva1")) return "video/avc";
        if (format.codecs.startsWith("dav1")) return "video/av01";
        return null;
    }
}
