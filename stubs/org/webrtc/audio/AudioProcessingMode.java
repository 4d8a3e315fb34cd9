// Stand-in for LiveKit WebRTC's AudioProcessingMode: who does the audio processing.
package org.webrtc.audio;

public enum AudioProcessingMode { AUTOMATIC, PLATFORM, SOFTWARE }
