package app.priberix.ring;

import tasks.RestoreVolumeTask;

/**
 * Keeps a parsed call with its deadline and its time-out task.
 */
public final class TimedCall {
    public final CallMessage message;
    public final long deadline;
    public final RestoreVolumeTask timeout;
    public TimedCall(CallMessage message, long deadline, RestoreVolumeTask timeout) {
        this.message = message;
        this.deadline = deadline;
        this.timeout = timeout;
    }
}
