// Stand-in for Flutter's BinaryMessenger as the pigeon APIs use it: a message on a named channel, answered through a reply.
package messaging;

public interface Messenger {
    void send(String channel, Object message, Reply reply);

    interface Reply {
        void reply(Object reply);
    }
}
