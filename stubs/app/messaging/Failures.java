// Stand-in for a library's failure helper: an argument with no valid answer.
package app.messaging;

public final class Failures {
    public static void fail() {
        throw new IllegalArgumentException();
    }
}
