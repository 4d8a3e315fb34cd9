// Stand-in for a GmsRpc continuation (merged class, kind 1): sends the delete request with the installation id.
package push;

import android.os.Bundle;

import appinfo.AppHandle;

import core.MultiHolder;

import dispatch.MessagingRpc;

import gms.GmsMetadata;

import java.util.concurrent.ExecutorService;

import tasks.PendingTask;

public class RpcContinuation implements PendingTask.Continuation {
    public final MessagingRpc rpc;
    public final ExecutorService executor;
    public final int kind;

    public RpcContinuation(MessagingRpc rpc, ExecutorService executor, int kind) {
        this.rpc = rpc;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public Object then(PendingTask task) {
        MultiHolder sender = rpc.sender;
        Bundle request = new Bundle();
        request.putString("delete", "1");
        request.putString("appid", (String) task.result);
        return sender.send(GmsMetadata.senderIdOf((AppHandle) sender.owner), request, true);
    }
}
