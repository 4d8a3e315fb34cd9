// Stand-in for the audio switch library's AbstractAudioSwitch: its listeners, preferred devices and running state.
package switching;

import android.content.Context;

import audio.AudioCallback;
import audio.AudioHostListener;

import com.cloudwebrtc.webrtc.audio.b_2;

import java.util.List;

public abstract class AudioModule {
    public final Context context;
    public final b_2 focusListener;
    public List preferredDevices;
    public AudioHostListener hostListener;
    public AudioCallback listener;
    public boolean running;

    protected AudioModule(Context context, b_2 focusListener, List preferredDevices) {
        this.context = context;
        this.focusListener = focusListener;
        this.preferredDevices = preferredDevices;
    }

    /**
     * Here starting only sets running; the library's switch also starts listening for audio device
     * changes and reports each change to its listener.
     */
    public void start() {
        running = true;
    }

    public void selectDevices(List devices) {
        preferredDevices = devices;
    }

    public void setListener(AudioCallback listener) {
        this.listener = listener;
    }
}
