// Stand-in for WebRTC's JavaAudioDeviceModule: the audio device module's recording controls.
package org.webrtc.audio;

public class JavaAudioDeviceModule {
    public AudioProcessingOptions prewarmedOptions;

    public void prewarmRecording(AudioProcessingOptions options) {
        if (options == null) throw new IllegalArgumentException("no audio processing options");
        prewarmedOptions = options;
    }

    public boolean stopRequested;

    public void requestStopRecording() {
        stopRequested = true;
    }
}
