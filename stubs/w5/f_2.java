// Stand-in for the transport runtime's logging helper: the log tag and formatted log lines.
package w5;

import android.util.Log;

public final class f_2 {
    private f_2() {
    }

    public static String R(String tag) {
        return tag;
    }

    public static void C(String tag, String format, Object arg) {
        Log.d(R(tag), String.format(format, arg));
    }

    public static void K(String tag, String message, Throwable error) {
        Log.e(R(tag), message, error);
    }
}
