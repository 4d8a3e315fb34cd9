// Stand-in for a media library's asynchronous codec adapter: the codec and the callback that queues its buffers.
package app.handlers;

public final class CodecSession {
    public final Codec codec;
    public final CodecCallback callback;

    public CodecSession(Codec codec, CodecCallback callback) {
        this.codec = codec;
        this.callback = callback;
    }

    public interface Codec {
        void prepare();
    }
}
