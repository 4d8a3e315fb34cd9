// Stand-in for the pigeon message channel (messenger, name, codec; send) and the audio track's routing-change registration (routingListener, target, handler), one class in this build.
package channel;

import messaging.Messenger;
import messaging.ValueCodec;

public final class UploadRequest {
    public final Messenger messenger;
    public final String name;
    public final ValueCodec codec;
    public final Object taskQueue;
    public Object routingListener;
    public Object target;
    public Object handler;

    public UploadRequest(Messenger messenger, String name, ValueCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    // In-process values pass as they are, so the codec is not applied.
    public void send(Object message, Messenger.Reply reply) {
        messenger.send(name, message, reply);
    }
}
