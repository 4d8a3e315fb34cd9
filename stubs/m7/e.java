// Stand-in for Gson's reflection failure helper: throws the failure with its cause.
package m7;

public final class e {
    private e() {
    }

    public static void k(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }
}
