package app.handlers;

/** The answer of the ring-state RPC: the call's status, or null when the server could not be asked. */
public final class RingStateRequest {
    private final String status;

    public RingStateRequest(String status) {
        this.status = status;
    }

    public String status() {
        return status;
    }

    @Override
    public String toString() {
        return status == null ? "nothing" : status;
    }
}
