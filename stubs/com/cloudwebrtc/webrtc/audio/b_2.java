// Stand-in for the WebRTC plugin's audio focus listener (obfuscated merged class): the kind it was built as.
package com.cloudwebrtc.webrtc.audio;

public class b_2 {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }
}
