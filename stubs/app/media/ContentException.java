// Stand-in for a media library's parser exception: content that cannot be parsed.
package app.media;

import java.io.IOException;

public class ContentException extends IOException {
    public ContentException(String message, Throwable cause) {
        super(message, cause);
    }

    public static ContentException create(String message, Throwable cause) {
        return new ContentException(message, cause);
    }
}
