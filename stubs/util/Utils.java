// Stand-in for the media player's Util: handler creation.
package util;

import android.os.Handler;
import android.os.Looper;

public final class Utils {
    // A handler on the current thread's looper, or the main looper when the thread has none.
    public static Handler createHandler(Handler.Callback callback) {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper(), callback);
    }
}
