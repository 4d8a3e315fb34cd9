// Stand-in for a pigeon reply lambda: hands Dart's reply to its callback.
package replies;

import kotlin.jvm.functions.Function1;
import messaging.Messenger;

public final class ReplyTask implements Messenger.Reply {
    public final int kind;
    public final Function1<Object, ?> callback;

    public ReplyTask(int kind, Function1<Object, ?> callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void reply(Object reply) {
        callback.invoke(reply);
    }
}
