// Stand-in for the media player's audio capabilities receiver: the routed device and the capabilities last computed.
package app.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;

public final class CapabilitiesWatcher {
    public final Context context;
    public final AudioAttributes attributes;
    public AudioDeviceInfo routedDevice;
    public DeviceCapabilities capabilities;

    public CapabilitiesWatcher(Context context, AudioAttributes attributes) {
        this.context = context;
        this.attributes = attributes;
    }

    public void update(DeviceCapabilities capabilities) {
        this.capabilities = capabilities;
    }
}
