// Stand-in for the transport backend's settings: the JSON encoder config (a) and the read timeout in ms (g).
package v4;

public final class c_2 {
    public final o7.c_2 a;
    public final int g;

    public c_2(o7.c_2 a, int g) {
        this.a = a;
        this.g = g;
    }
}
