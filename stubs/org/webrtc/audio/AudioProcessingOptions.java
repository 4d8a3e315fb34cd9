// Stand-in for LiveKit WebRTC's AudioProcessingOptions: the options handed to the audio device module.
package org.webrtc.audio;

public class AudioProcessingOptions {
}
