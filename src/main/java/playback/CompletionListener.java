package playback;

import android.media.MediaPlayer;

import app.device.VoicePlayer;

/** Media player completion callback; {@code kind} selects whose. Kind 1 is VoicePlayer's. */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object payload;

    public CompletionListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (kind != 1) return;
        VoicePlayer player = (VoicePlayer) payload;
        // A player that is no longer the current one has been torn down already.
        if (mp != player.mediaPlayer) return;
        // The finished player stays, so voiceState reports the end; the rest is the usual teardown.
        player.positionFixed = true;
        player.activity.setVolumeControlStream(player.loudMode ? 0 : Integer.MIN_VALUE);
        player.restoreVolume(true);
        player.currentUsage = null;
        player.restoreCallMode();
    }
}
