// Stand-in for an obfuscated check helper: a() fails on an unexpected state, b(message) fails with the message.
package io.sentry;

public final class f_2 {
    public static void a() {
        throw new IllegalStateException();
    }

    public static void b(String message) {
        throw new IllegalStateException(message);
    }
}
