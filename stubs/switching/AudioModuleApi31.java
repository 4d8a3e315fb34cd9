// Stand-in for the audio switch library's switch on API 31 and later: adds the device scanner, logger and device manager.
package switching;

import android.content.Context;

import com.cloudwebrtc.webrtc.audio.b_2;

import java.util.List;

import media.AudioLogger;

import monitoring.AudioMonitor;

public class AudioModuleApi31 extends AudioModule {
    public final AudioMonitor monitor;
    public final AudioLogger logger;
    public final AudioStateHandler deviceManager;

    public AudioModuleApi31(Context context, b_2 focusListener, AudioMonitor monitor, AudioLogger logger,
        List preferredDevices, AudioStateHandler deviceManager) {
        super(context, focusListener, preferredDevices);
        this.monitor = monitor;
        this.logger = logger;
        this.deviceManager = deviceManager;
    }
}
