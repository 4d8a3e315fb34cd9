package app.device;

import android.media.AudioManager;

/** Ses modu değişince çağrı modunu yeniden uygular. */
public final class AudioModeListener implements AudioManager.OnModeChangedListener {
    public final VoicePlayer handler;

    public AudioModeListener(final VoicePlayer handler) {
        this.handler = handler;
        }

    @Override
    public final void onModeChanged(final int mode) {
        // Runs on every audio mode change. The new mode value itself is not used.
        handler.reapplyCallMode();
        }
}
