// Stand-in for the audio switch library's Logger: whether it logs.
package media;

public class AudioLogger {
    public final boolean enabled;

    public AudioLogger(boolean enabled) {
        this.enabled = enabled;
    }
}
