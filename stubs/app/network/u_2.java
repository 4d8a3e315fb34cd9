// Stand-in for the media player whose part s holds the current media metadata (R).
package app.network;

public final class u_2 {
    public final Part s = new Part();

    public static final class Part {
        public k0.c0_2 R;
    }
}
