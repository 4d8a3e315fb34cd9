// Stand-in for a media library's format: MIME type, codec string and frame size.
package app.media;

public final class MediaFormat {
    public final String mimeType;
    public final String codecs;
    public final int width;
    public final int height;

    public MediaFormat(String mimeType, String codecs, int width, int height) {
        this.mimeType = mimeType;
        this.codecs = codecs;
        this.width = width;
        this.height = height;
    }
}
