// Stand-in for the media library's decoder counters: the two totals (g, e) the analytics add up.
package app.network;

public final class c_2 {
    public final int g;
    public final int e;

    public c_2(int g, int e) {
        this.g = g;
        this.e = e;
    }
}
