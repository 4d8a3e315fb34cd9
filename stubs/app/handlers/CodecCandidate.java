// Stand-in for a media library's decoder description: its MIME type, largest frame and codec profiles.
package app.handlers;

import android.content.Context;

import app.media.MediaFormat;

import java.util.Arrays;
import java.util.List;

public final class CodecCandidate {
    public final String mimeType;
    public final int maxWidth;
    public final int maxHeight;
    public final List<String> profiles;

    public CodecCandidate(String mimeType, int maxWidth, int maxHeight, String... profiles) {
        this.mimeType = mimeType;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.profiles = Arrays.asList(profiles);
    }

    public boolean supportsFormat(Context context, MediaFormat format, boolean checkPerformance) {
        return format.width <= maxWidth && format.height <= maxHeight;
    }

    // A format that names no codec profile matches any decoder of its type.
    public boolean matchesProfile(MediaFormat format) {
        return format.codecs == null || profiles.contains(format.codecs);
    }
}
