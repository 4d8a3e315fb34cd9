// Stand-in for the plugin's Flutter error: code (s), message (t), details (u).
package t9;

public class h_2 extends RuntimeException {
    public final String s;
    public final String t;
    public final Object u;

    public h_2(String s, String t, Object u) {
        super(t);
        this.s = s;
        this.t = t;
        this.u = u;
    }
}
