/*
 * Checks the VoicePlayer behind the "priberix/voice" channel against a Robolectric AudioManager
 * and shadow MediaPlayer. It covers volume raising and restoring around clips, the user's
 * remembered volume, lending normal mode to clips on the speaker, recovery of a stranded
 * communication mode, headset changes, tone player caching and decoding to WAV. Each test starts
 * from a fresh activity with the media stream at 7 and a 3000 ms clip known only at /a.ogg.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;

import app.priberix.taksici.Dart;
import app.priberix.taksici.MainActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {
    MainActivity a;
    VoicePlayer p;
    AudioManager am;

    @Before
    public void start() {
        Dart.resetCallState();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        p = a.voicePlayer;
        am = a.getSystemService(AudioManager.class);
        // Stream 3 is STREAM_MUSIC. Level 7 is the baseline that the restore assertions in several
        // tests expect to see again.
        am.setStreamVolume(3, 7, 0);
        // No other path has media info, so playing any other path fails to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/a.ogg"), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    Object call(String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        // Arguments alternate between key and value. Keys must be Strings, and an odd count throws
        // on the missing value.
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        return Dart.call(a.getFlutterEngine(), "priberix/voice", method, args).value;
    }

    int media() {
        return am.getStreamVolume(3);
    }

    static AudioDeviceInfo device(int type) {
        AudioDeviceInfo d = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        // The role is written through the private port object so that code looking for output
        // devices counts this device as one.
        ReflectionHelpers.setField(ReflectionHelpers.getField(d, "mPort"), "mRole", 2); // a sink
        return d;
    }

    @Test
    public void playRaisesMediaVolumeReportsStateAndPauseRestores() {
        am.setStreamVolume(3, 4, 0);
        // Playing from a level of 4 raises the media stream to 15, its maximum here (see mediaMax
        // below).
        assertEquals(true, call("voicePlay", "path", "/a.ogg", "from", 1000));
        assertEquals(15, media());
        // The reported position follows the requested start of 1000 ms.
        assertEquals(Map.of("pos", 1000, "dur", 3000, "playing", true), call("voiceState"));
        assertEquals(true, call("voicePause"));
        // Pause puts the volume back to the level it had before play.
        assertEquals(4, media());
        // A path the shadow does not know fails, and so does a call with no path. After both, the
        // state reports nothing playing.
        assertEquals(false, call("voicePlay", "path", "/missing.ogg"));
        assertEquals(false, call("voicePlay"));
        assertEquals(Map.of("pos", 0, "dur", 0, "playing", false), call("voiceState"));
    }

    @Test
    public void aVolumeTheUserSetsDuringPlayIsRememberedWithAFloor() {
        call("voicePlay", "path", "/a.ogg");
        // The user lowers the volume to 2 while the clip plays.
        am.setStreamVolume(3, 2, 0);
        call("voiceStop");
        // Stop keeps the user's 2 instead of restoring 7. The remembered choice is stored as 5, so
        // the stored value is held to a floor of 5.
        assertEquals(2, media());
        assertEquals(5, a.getSharedPreferences("tk_ses", 0).getInt("mediaChosen", -1));
        call("voicePlay", "path", "/a.ogg");
        // The next play raises only to the remembered 5, not to 15, and stop again leaves the
        // user's 2.
        assertEquals(5, media());
        call("voiceStop");
        assertEquals(2, media());
    }

    @Test
    public void autoClipLendsNormalModeOnSpeakerUntilCompletion() {
        call("loud", "on", true);
        // Mode 3 is MODE_IN_COMMUNICATION, and device type 1 is the built-in earpiece.
        am.setMode(3);
        am.setCommunicationDevice(device(1));
        call("voicePlay", "path", "/a.ogg", "usage", "auto");
        // On the earpiece the auto clip keeps the call mode and plays with usage 2 (voice
        // communication), so media volume stays at 7.
        assertEquals(3, am.getMode());
        assertEquals(2, shadowOf(p.mediaPlayer).getAudioAttributes().getUsage());
        assertEquals(7, media());
        // Type 2 is the built-in speaker. There the clip lends normal mode 0 and raises media to
        // 15, and the state reports lent with usage "media".
        am.setCommunicationDevice(device(2));
        call("voicePlay", "path", "/a.ogg", "usage", "auto");
        assertEquals(0, am.getMode());
        assertEquals(15, media());
        Map<?, ?> state = (Map<?, ?>) call("audio");
        assertEquals(true, state.get("lent"));
        assertEquals("media", state.get("usage"));
        // On completion the position jumps to the duration, and both the call mode and the volume
        // of 7 come back.
        shadowOf(p.mediaPlayer).invokeCompletionListener();
        assertEquals(Map.of("pos", 3000, "dur", 3000, "playing", false), call("voiceState"));
        assertEquals(3, am.getMode());
        assertEquals(7, media());
    }

    @Test
    public void loudSetsKeysAndAStrandedModeComesBackByListenerOrDelayedTask() {
        call("loud", "on", true);
        Map<?, ?> state = (Map<?, ?>) call("audio");
        // Loud mode reports keys 0 and a media maximum of 15, with no external device.
        assertEquals(0, state.get("keys"));
        assertEquals(15, state.get("mediaMax"));
        assertEquals(false, state.get("ext"));
        strandLentMode();
        // The mode listener sees normal mode, and once the looper idles it puts the stranded call
        // mode back.
        am.setMode(0);
        ShadowLooper.idleMainLooper();
        assertEquals(3, am.getMode());
        // With the listener removed, only the delayed task is left to restore the mode.
        am.removeOnModeChangedListener(p.modeListener);
        strandLentMode();
        call("loud", "on", true);
        am.setMode(0);
        // Nothing changes up to 399 ms of main-looper time; the restore lands one millisecond
        // later.
        ShadowLooper.idleMainLooper(399, TimeUnit.MILLISECONDS);
        assertEquals(0, am.getMode());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(3, am.getMode());
    }

    // Lends the mode for a clip, then another mode takes over before the clip stops.
    void strandLentMode() {
        am.setMode(3);
        am.setCommunicationDevice(device(2));
        call("voicePlay", "path", "/a.ogg", "usage", "auto");
        // Mode 1 is MODE_RINGTONE. Another party takes over the mode while the clip still holds
        // the lent mode, so stop cannot restore it at once and leaves a restore pending.
        am.setMode(1);
        call("voiceStop");
        assertTrue(p.modeRestorePending);
    }

    @Test
    public void headsetUndoesTheRaiseAndOtherwiseRestoresTheSpeakerLevelWhenGone() {
        AudioDeviceInfo headset = device(3);
        call("voicePlay", "path", "/a.ogg");
        // Type 3 is a wired headset. Connecting it undoes the raise back to 7 and reports ext.
        shadowOf(am).addOutputDevice(headset, true);
        assertEquals(7, media());
        assertEquals(true, ((Map<?, ?>) call("audio")).get("ext"));
        call("voiceStop");
        shadowOf(am).removeOutputDevice(headset, true);
        call("voicePlay", "path", "/a.ogg");
        am.setStreamVolume(3, 9, 0);
        // A level of 9 set before the headset connects is not kept as the user's choice.
        shadowOf(am).addOutputDevice(headset, true);
        assertFalse(((Map<?, ?>) call("audio")).containsKey("mediaChosen"));
        am.setStreamVolume(3, 15, 0);
        // The 15 set while the headset was in is ignored, and removing the headset returns to the
        // speaker level of 7.
        shadowOf(am).removeOutputDevice(headset, true);
        assertEquals(7, media());
    }

    @Test
    public void toneCachesOnePlayerPerAssetAndUsage() throws Exception {
        // This is the cache copy expected for the asset "tones/ring.ogg". Writing the file and
        // registering it with the shadow player lets the tone prepare.
        File copy = new File(a.getCacheDir(), "tkses-tones_ring.ogg");
        Files.write(copy.toPath(), new byte[] {1});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        assertEquals(true, call("tone", "asset", "tones/ring.ogg"));
        MediaPlayer first = (MediaPlayer) p.toneCache.values().iterator().next();
        assertEquals(true, call("tone", "asset", "tones/ring.ogg"));
        // A second plain tone call reuses the cached player instead of adding a new one.
        assertEquals(1, p.toneCache.size());
        assertSame(first, p.toneCache.values().iterator().next());
        assertEquals(true, call("tone", "asset", "tones/ring.ogg", "loud", true));
        // Loud tones are cached under the key "asset|usage" with usage 4 (alarm), so they get a
        // separate player.
        assertTrue(p.toneCache.containsKey("tones/ring.ogg|4"));
        // An asset with no cached copy and no media info fails.
        assertEquals(false, call("tone", "asset", "tones/none.ogg"));
    }

    @Test
    public void pcmDecodesFloatSamplesToA16BitWav() throws Exception {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1);
        // The input holds two float samples, 0.5 and -2.0.
        byte[] floats = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putFloat(0.5f).putFloat(-2f).array();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/in.m4a"), format, floats);
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(64, 64, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override public void process(ByteBuffer in, ByteBuffer out) { out.put(in); }
            // The decoder copies its input unchanged. Setting pcm-encoding to 4
            // (ENCODING_PCM_FLOAT) makes the player read its output as floats.
            @Override public void onConfigured(MediaFormat f, android.view.Surface s, android.media.MediaCrypto c, int flags) { f.setInteger("pcm-encoding", 4); }
        }));
        File out = new File(a.getCacheDir(), "v.wav");
        assertEquals(true, call("voicePcm", "path", "/in.m4a", "out", out.getPath()));
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The file is 48 bytes: a 44-byte header plus 2 samples × 2 bytes. The RIFF size is 48 - 8
        // = 40.
        assertEquals(48, wav.limit());
        assertEquals(0x46464952, wav.getInt(0)); // "RIFF"
        assertEquals(40, wav.getInt(4));
        // Offset 22 is the channel count (mono), followed by 16000 Hz, a byte rate of 16000 × 1 ×
        // 2 = 32000, a block align of 2 and 16 bits per sample.
        assertEquals(1, wav.getShort(22));
        assertEquals(16000, wav.getInt(24));
        assertEquals(32000, wav.getInt(28));
        assertEquals(2, wav.getShort(32));
        assertEquals(16, wav.getShort(34));
        assertEquals(4, wav.getInt(40));
        // 0.5 × 32767 = 16383.5 is truncated to 16383. The -2.0 sample is clamped to -1.0, giving
        // -32767.
        assertEquals(16383, wav.getShort(44));
        assertEquals(-32767, wav.getShort(46));
        // Without an "out" path the conversion fails.
        assertEquals(false, call("voicePcm", "path", "/in.m4a"));
    }
}
