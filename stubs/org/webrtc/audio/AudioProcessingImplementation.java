// Stand-in for LiveKit WebRTC's AudioProcessingImplementation: which processing is in effect.
package org.webrtc.audio;

public enum AudioProcessingImplementation { UNKNOWN, DISABLED, SOFTWARE, PLATFORM, SOFTWARE_AND_PLATFORM }
