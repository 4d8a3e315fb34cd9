// Stand-in for the WebRTC plugin's AudioSwitchManager: its context, the cached audio switch and whether it started.
package audio;

import android.content.Context;

import switching.AudioModule;

public class AudioHost {
    public final Context context;
    public AudioModule audioSwitch;
    public boolean started;

    public AudioHost(Context context) {
        this.context = context;
    }

    public static void attachListener(AudioModule module, AudioHostListener listener) {
        module.hostListener = listener;
    }
}
