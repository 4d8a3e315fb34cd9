// Stand-in for the transport's JSON encoder config: the encoder settings (s).
package o7;

public final class c_2 {
    public final Object s;

    public c_2(Object s) {
        this.s = s;
    }
}
