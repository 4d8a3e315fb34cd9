// Stand-in for the WebRTC plugin's audio device change callback (merged class): the kind it was built as.
package audio;

public class AudioCallback {
    public final int kind;

    public AudioCallback(int kind) {
        this.kind = kind;
    }
}
