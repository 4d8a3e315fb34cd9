package app.priberix.ring;

import audio.RestoreVolumeTask;

/**
 * Keeps a parsed call with its receive time and volume restore task.
 */
public final class TimedCall {
    public final CallMessage call;
    public final long receivedAt;
    public final RestoreVolumeTask payload;
    public TimedCall(CallMessage call, long receivedAt, RestoreVolumeTask payload) {
        this.call = call;
        this.receivedAt = receivedAt;
        this.payload = payload;
    }
}
