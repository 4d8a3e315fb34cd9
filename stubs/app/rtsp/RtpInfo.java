// Stand-in for an RTSP library's RTP-Info entry: the track URI with its first sequence number and RTP time.
package app.rtsp;

import android.net.Uri;

import app.immutable.ArrayBackedList;
import app.media.ContentException;

public final class RtpInfo {
    public final Uri uri;
    public final int sequenceNumber;
    public final long rtpTimestamp;

    public RtpInfo(Uri uri, int sequenceNumber, long rtpTimestamp) {
        this.uri = uri;
        this.sequenceNumber = sequenceNumber;
        this.rtpTimestamp = rtpTimestamp;
    }

    // "url=...;seq=...;rtptime=..." entries separated by commas; a relative url is taken under the session URI.
    public static ArrayBackedList parse(Uri sessionUri, String header) throws ContentException {
        String[] entries = header.split(",");
        Object[] infos = new Object[entries.length];
        for (int i = 0; i < entries.length; i++) {
            String url = null;
            int seq = -1;
            long time = -1;
            try {
                for (String attribute : entries[i].trim().split(";")) {
                    int equals = attribute.indexOf('=');
                    String name = attribute.substring(0, Math.max(equals, 0));
                    String value = attribute.substring(equals + 1);
                    if (name.equals("url")) url = value;
                    else if (name.equals("seq")) seq = Integer.parseInt(value);
                    else if (name.equals("rtptime")) time = Long.parseLong(value);
                    else throw ContentException.create("Unknown RTP-Info attribute " + attribute, null);
                }
            } catch (NumberFormatException e) {
                throw ContentException.create("Invalid RTP-Info " + header, e);
            }
            // An entry with a url but neither seq nor rtptime is accepted here, unlike the media
            // library's RTP-Info parser, which rejects such an entry as malformed.
            if (url == null) throw ContentException.create("RTP-Info entry without url: " + entries[i], null);
            Uri uri = Uri.parse(url);
            infos[i] = new RtpInfo(uri.isRelative() ? Uri.withAppendedPath(sessionUri, url) : uri, seq, time);
        }
        return new ArrayBackedList(infos);
    }
}
