// Stand-in for the WebRTC plugin's audio switch manager: the audio device kind chosen for output.
package com.cloudwebrtc.webrtc.audio;

public class AudioSwitchManager {
    public Class selectedDeviceType;

    // The posted body of selecting an audio device by its class.
    public static void a(AudioSwitchManager self, Class deviceType) {
        self.selectedDeviceType = deviceType;
    }
}
