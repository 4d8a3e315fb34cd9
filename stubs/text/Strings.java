// Stand-in for an outlined string-concatenation helper: starts a builder with the given parts.
package text;

public final class Strings {
    public static StringBuilder builder(String a, int b, String c, int d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }
}
