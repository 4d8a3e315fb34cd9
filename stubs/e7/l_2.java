// Stand-in for the registrar's remove-reference callback: the identifier (t) it was sent for.
package e7;

public final class l_2 {
    public final long t;

    public l_2(long t) {
        this.t = t;
    }
}
