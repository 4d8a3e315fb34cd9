// Stand-in for a Kotlin-compiled string template helper: joins its four parts.
package l0;

public final class d_2 {
    private d_2() {
    }

    public static String i(String a, Object b, String c, String d) {
        return a + b + c + d;
    }
}
