// Stand-in for the media player's audio capabilities: the encodings and most channels a device's audio profiles take.
package app.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioProfile;

import java.util.ArrayList;
import java.util.List;

public final class DeviceCapabilities {
    public final List<Integer> encodings;
    public final int maxChannelCount;

    public DeviceCapabilities(List<Integer> encodings, int maxChannelCount) {
        this.encodings = encodings;
        this.maxChannelCount = maxChannelCount;
    }

    /**
     * Context and attributes are ignored in this stub, so only the device's audio profiles decide
     * the result.
     */
    public static DeviceCapabilities from(Context context, AudioAttributes attributes, AudioDeviceInfo device) {
        List<Integer> encodings = new ArrayList<>();
        int max = 0;
        for (AudioProfile profile : device.getAudioProfiles()) {
            encodings.add(profile.getFormat());
            for (int mask : profile.getChannelMasks()) max = Math.max(max, Integer.bitCount(mask));
        }
        return new DeviceCapabilities(encodings, max);
    }
}
