// Stand-in for LiveKit WebRTC's AudioProcessingOptionsResult: the outcome codes of applying audio processing options.
package org.webrtc.audio;

public class AudioProcessingOptionsResult {
    public enum Code { APPLIED, STORED, REJECTED_REMOTE_TRACK, REJECTED_INVALID_COMBINATION, REJECTED_PLATFORM_UNAVAILABLE, APPLY_FAILED }
}
