/*
 * Runs one of four actions chosen by kind, each on its payload: a release notice to a
 * TrackListener (7), an event dispatch through CallNotifier (9), ending a ring whose time is over
 * (10), or reapplying the call mode on a VoicePlayer (11). Other kinds do nothing, and a payload
 * of the wrong type for its kind fails the cast.
 */
package tasks;

import app.device.VoicePlayer;
import app.priberix.ring.CallNotifier;

import java.util.HashMap;

import media.TrackListener;

/** One class for the small tasks the app posts; {@code kind} selects which body runs. */
public final class RestoreVolumeTask implements Runnable {
    public final int kind;
    public final Object payload;

    public RestoreVolumeTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        switch (kind) {
            case 7:
                ((TrackListener) payload).onAudioTrackReleased();
                return;
            case 9:
                CallNotifier.dispatchEvent((HashMap<String, Object>) payload);
                return;
            case 10:
                CallNotifier.stopRinging((String) payload, "the ring's time is over", true);
                return;
            case 11:
                ((VoicePlayer) payload).reapplyCallMode();
                return;
            default:
        }
    }
}
