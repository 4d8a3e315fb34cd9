// Stand-in for the audio switch library's device scanner: the audio manager, the handler it reports on, and the logger.
package monitoring;

import android.media.AudioManager;
import android.os.Handler;

import media.AudioLogger;

public class AudioMonitor {
    public final AudioManager audioManager;
    public final Handler handler;
    public final AudioLogger logger;

    public AudioMonitor(AudioManager audioManager, Handler handler, AudioLogger logger) {
        this.audioManager = audioManager;
        this.handler = handler;
        this.logger = logger;
    }
}
