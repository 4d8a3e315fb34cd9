// Stand-in for the maps plugin's pigeon reply: a one-item list resumes with the tile, a longer list with its error, anything else with a connection error.
package maps;

import await.SuspendedCall;
import errors.ChannelError;
import kotlin.ResultKt;
import messaging.Messenger;

import java.util.List;

public final class TileReply implements Messenger.Reply {
    public final SuspendedCall call;
    public final String channelName;
    public final int kind;

    public TileReply(SuspendedCall call, String channelName, int kind) {
        this.call = call;
        this.channelName = channelName;
        this.kind = kind;
    }

    @Override
    public void reply(Object reply) {
        if (!(reply instanceof List)) {
            call.resumeWith(ResultKt.createFailure(new ChannelError("channel-error", "Unable to establish connection on channel: '" + channelName + "'.", "")));
            return;
        }
        List<?> list = (List<?>) reply;
        if (list.size() > 1) {
            call.resumeWith(ResultKt.createFailure(new ChannelError((String) list.get(0), (String) list.get(1), list.get(2))));
            return;
        }
        call.resumeWith(list.get(0));
    }
}
