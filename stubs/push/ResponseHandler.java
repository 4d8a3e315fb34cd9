// Stand-in for GmsRpc's reply check (merged class, kind 3): a missing reply or one with "error" fails.
package push;

import android.os.Bundle;

import core.MultiHolder;

import java.io.IOException;

import tasks.PendingTask;

public class ResponseHandler implements PendingTask.Continuation {
    public final int kind;
    public final MultiHolder sender;

    public ResponseHandler(int kind, MultiHolder sender) {
        this.kind = kind;
        this.sender = sender;
    }

    @Override
    public Object then(PendingTask task) throws Exception {
        if (task.exception != null) throw task.exception;
        Bundle reply = (Bundle) task.result;
        if (reply == null) throw new IOException("SERVICE_NOT_AVAILABLE");
        String error = reply.getString("error");
        if (error != null) throw new IOException(error);
        return reply;
    }
}
