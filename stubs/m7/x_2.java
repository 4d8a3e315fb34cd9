// Stand-in for the transport backend's HTTP request: NID cookie (t), URL (u), payload (v), API key (w).
package m7;

public final class x_2 {
    public final Object t;
    public final Object u;
    public final Object v;
    public final Object w;

    public x_2(Object t, Object u, Object v, Object w) {
        this.t = t;
        this.u = u;
        this.v = v;
        this.w = w;
    }
}
