// Stand-in for the WebRTC plugin's audio session setup: the preferred devices in order.
package audio;

import java.util.List;

public class SessionResult {
    public final List devices;

    public SessionResult(List devices) {
        this.devices = devices;
    }
}
