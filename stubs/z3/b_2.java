// Stand-in for the geocoding plugin's native object made for Dart; it keeps its API.
package z3;

public final class b_2 {
    public final c_2 api;

    public b_2(c_2 api) {
        this.api = api;
    }
}
