// Stand-in for the audio switch library's AudioDeviceManager: the context, logger, audio manager and focus listener.
package switching;

import android.content.Context;
import android.media.AudioManager;

import com.cloudwebrtc.webrtc.audio.b_2;

import media.AudioLogger;

public class AudioStateHandler {
    public final Context context;
    public final AudioLogger logger;
    public final AudioManager audioManager;
    public final b_2 focusListener;

    public AudioStateHandler(Context context, AudioLogger logger, AudioManager audioManager, b_2 focusListener) {
        this.context = context;
        this.logger = logger;
        this.audioManager = audioManager;
        this.focusListener = focusListener;
    }
}
