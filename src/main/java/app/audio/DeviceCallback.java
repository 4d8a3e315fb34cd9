package app.audio;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import app.device.VoicePlayer;

/** Audio device callback; {@code kind} selects whose. Kind 1 is VoicePlayer's. */
public final class DeviceCallback extends AudioDeviceCallback {
    public final int kind;
    public final Object payload;

    public DeviceCallback(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
        if (kind != 1) return;
        VoicePlayer player = (VoicePlayer) payload;
        boolean external = false;
        for (AudioDeviceInfo device : added) external |= VoicePlayer.isVoiceOutputDevice(device);
        int raised = player.raisedVolume;
        // A raise was meant for the built-in speaker: undo it without taking the new level as the
        // user's choice. If it cannot be undone now (the volume reads the new output's level),
        // the speaker's level is put back once no external output is left.
        if (external && raised >= 0) {
            int previous = player.previousVolume;
            if (!player.restoreVolume(false)) {
                player.duckCheckVolume = raised;
                player.duckRestoreVolume = previous;
            }
        }
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
        if (kind != 1) return;
        // Acts only when no external output is left.
        ((VoicePlayer) payload).restoreDuckedVolume();
    }
}
