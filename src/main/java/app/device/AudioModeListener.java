/*
 * Listens for audio mode changes and, on every change regardless of the new mode, asks the held
 * VoicePlayer to reapply its call mode.
 */
package app.device;

import android.media.AudioManager;

/** Ses modu değişince çağrı modunu yeniden uygular. */
public final class AudioModeListener implements AudioManager.OnModeChangedListener {
    public final VoicePlayer player;

    public AudioModeListener(final VoicePlayer player) {
        this.player = player;
        }

    @Override
    public final void onModeChanged(final int mode) {
        player.reapplyCallMode();
        }
}
