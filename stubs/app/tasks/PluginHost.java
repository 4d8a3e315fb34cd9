// Stand-in for the LiveKit Flutter plugin's host: the handler its results are posted to.
package app.tasks;

import android.os.Handler;

public class PluginHost {
    public final Handler handler;

    public PluginHost(Handler handler) {
        this.handler = handler;
    }
}
