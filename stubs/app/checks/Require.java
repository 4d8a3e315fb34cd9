// Stand-in for a library's precondition checks.
package app.checks;

public final class Require {
    public static void argument(boolean condition) {
        if (!condition) throw new IllegalArgumentException();
    }

    public static void state(boolean condition) {
        if (!condition) throw new IllegalStateException();
    }
}
