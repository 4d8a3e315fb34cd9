// Stand-in for a GmsRpc continuation (merged class, kind 1): checks the reply of the request.
package push;

import dispatch.MessagingRpc;

import tasks.PendingTask;

public class RpcResultContinuation implements PendingTask.Continuation {
    public final MessagingRpc rpc;
    public final int kind;

    public RpcResultContinuation(MessagingRpc rpc, int kind) {
        this.rpc = rpc;
        this.kind = kind;
    }

    @Override
    public Object then(PendingTask task) throws Exception {
        return new ResponseHandler(3, rpc.sender).then(task);
    }
}
