// Stand-in for the audio switch library's switch below API 31: adds whether it logs.
package switching;

import android.content.Context;

import com.cloudwebrtc.webrtc.audio.b_2;

import java.util.List;

public class AudioModuleLegacy extends AudioModule {
    public final boolean loggingEnabled;

    public AudioModuleLegacy(Context context, boolean loggingEnabled, b_2 focusListener, List preferredDevices) {
        super(context, focusListener, preferredDevices);
        this.loggingEnabled = loggingEnabled;
    }
}
