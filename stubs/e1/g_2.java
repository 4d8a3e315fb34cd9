// Stand-in for the media library's media load data: the loaded track format (s).
package e1;

public final class g_2 {
    public final Object s;

    public g_2(Object s) {
        this.s = s;
    }
}
