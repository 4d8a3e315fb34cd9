// Stand-in for the WebRTC plugin's recording controller: the handler results are posted on.
package audio;

import android.os.Handler;

public class RecordingController {
    public final Handler handler;

    public RecordingController(Handler handler) {
        this.handler = handler;
    }
}
