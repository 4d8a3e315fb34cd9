// Stand-in for the geocoding plugin's geographic bounds: the four coordinates in the order given.
package y3;

public final class i_2 {
    public final double a;
    public final double b;
    public final double c;
    public final double d;

    public i_2(double a, double b, double c, double d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
