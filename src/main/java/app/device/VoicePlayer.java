/*
 * Serves a Flutter method channel that plays voice clips and short tone assets through Android's
 * MediaPlayer, reports playback and audio-routing state, and decodes an audio file's first audio
 * track into a 16-bit PCM WAV file. handleMethodCall dispatches by method name. The play, stop,
 * pause and dispose paths share the current player, its usage, the loud flag and the music-stream
 * volume bookkeeping. With loud mode on, call audio on the built-in speaker and no external
 * output, a clip is played after the mode is switched to MODE_NORMAL ("lent"). restoreCallMode and
 * reapplyCallMode later put MODE_IN_COMMUNICATION back, and restoreVolume undoes any volume raise
 * made for media playback. dispose unregisters the callbacks and releases every player, so it must
 * run when the owner goes away.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.priberix.taksici.MainActivity;
import app.audio.DeviceCallback;
import app.tasks.DispatchTask;

import kotlin.ranges.RangesKt;

import kotlin.Pair;

import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import kotlin.io.CloseableKt;

import assets.AssetResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import playback.CompletionListener;

import io.flutter.plugin.common.MethodChannel;

import io.flutter.plugin.common.MethodCall;

import tasks.RestoreVolumeTask;

import kotlin.jvm.internal.Intrinsics;

import services.ServiceLocator;

import kotlin.text.Charsets;

public final class VoicePlayer {

    // Output device types other than the built-in earpiece and speaker.
    public static final Set<Integer> audioOutputTypes = SetsKt.setOf(new Integer[]{
            AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_LINE_ANALOG, AudioDeviceInfo.TYPE_LINE_DIGITAL,
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
            AudioDeviceInfo.TYPE_HDMI, AudioDeviceInfo.TYPE_HDMI_ARC,
            AudioDeviceInfo.TYPE_USB_DEVICE, AudioDeviceInfo.TYPE_USB_ACCESSORY,
            AudioDeviceInfo.TYPE_DOCK, AudioDeviceInfo.TYPE_AUX_LINE,
            AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_HEARING_AID,
            AudioDeviceInfo.TYPE_BLE_HEADSET, AudioDeviceInfo.TYPE_BLE_SPEAKER,
            AudioDeviceInfo.TYPE_HDMI_EARC, AudioDeviceInfo.TYPE_BLE_BROADCAST,
            AudioDeviceInfo.TYPE_DOCK_ANALOG
    });

    public final Activity activity;
    public final AudioManager audioManager;
    /**
     * Runs on the main looper: it delivers device-callback events and holds the delayed tasks that
     * "loud" posts.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tags the delayed posts from "loud", so removeCallbacksAndMessages with this token cancels
     * only those posts and leaves other main-thread work alone.
     */
    public final Object handlerToken = new Object();
    /**
     * Keys are the asset name, a bar and the attribute usage number. Values are prepared
     * MediaPlayers that are replayed from the start, and dispose releases them all.
     */
    public final HashMap toneCache = new HashMap();
    /**
     * Null below API 31 (S), because addOnModeChangedListener only exists from that level.
     */
    public final AudioModeListener modeListener;
    public MediaPlayer mediaPlayer;
    /**
     * "media" or "call" while a clip is loaded and not yet stopped or paused, null otherwise;
     * "loud" reads it to pick the stream that the volume keys control.
     */
    public String currentUsage;
    /**
     * Music-stream level right after a raise that actually changed the volume; -1 when no raise is
     * in effect.
     */
    public int raisedVolume = -1;
    /**
     * Music-stream level from just before that raise, which restoreVolume puts back; -1 when
     * unset.
     */
    public int previousVolume = -1;
    /**
     * Music-stream level seen when raiseMediaVolume passed its checks; restoreVolume does nothing
     * with the volume while this is -1.
     */
    public int originalVolume = -1;
    public boolean loudMode;
    /**
     * True while voicePlay has switched the mode to MODE_NORMAL for a clip; restoreCallMode clears
     * it.
     */
    public boolean callModeLent;
    /**
     * Set when a mode restore could not happen because the mode was neither NORMAL nor
     * IN_COMMUNICATION; reapplyCallMode retries it.
     */
    public boolean modeRestorePending;
    /**
     * When true, voiceState reports the position as equal to the duration and playing as false;
     * each successful voicePlay resets it.
     */
    public boolean positionFixed;
    public final SharedPreferences prefs;
    /**
     * Preferred media volume saved under "mediaChosen"; -1 means none has been saved, and
     * raiseMediaVolume then aims for the maximum.
     */
    public int chosenVolume;
    public final DeviceCallback deviceCallback;
    /**
     * When this is not -1, restoreDuckedVolume sets the music stream to duckRestoreVolume, but
     * only if the stream still sits at exactly this level.
     */
    public int duckCheckVolume = -1;
    public int duckRestoreVolume = -1;
    /**
     * One worker thread, so voicePcm jobs run one at a time in the order they were submitted, and
     * never on the caller's thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public VoicePlayer(MainActivity activity) {
        this.activity = activity;
        AudioManager manager = activity.getSystemService(AudioManager.class);
        this.audioManager = manager;
        int sdkInt = Build.VERSION.SDK_INT;
        // The mode listener is created and registered only from API 31 up; below that the field
        // stays null.
        this.modeListener = sdkInt >= Build.VERSION_CODES.S ? new AudioModeListener(this) : null;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("tk_ses", Context.MODE_PRIVATE);
        this.prefs = sharedPreferences;
        this.chosenVolume = sharedPreferences.getInt("mediaChosen", -1);
        // The callback is registered with mainHandler, so its device events arrive on the main
        // thread.
        this.deviceCallback = new DeviceCallback(1, this);
        if (manager != null) {
            try {
                // A failed registration is ignored; the player still works, but it gets no
                // device-change callbacks.
                manager.registerAudioDeviceCallback(deviceCallback, mainHandler);
            } catch (Exception unused) {
            }
        }
        if (sdkInt >= Build.VERSION_CODES.S) {
            try {
                if (manager != null) {
                    manager.addOnModeChangedListener(activity.getMainExecutor(), modeListener);
                }
            } catch (Exception unused2) {
            }
        }
    }

    /**
     * Output devices such as the built-in earpiece and speaker are not in audioOutputTypes, so
     * they give false, and so do input-only devices, because isSink is checked first.
     */
    public static boolean isVoiceOutputDevice(AudioDeviceInfo audioDeviceInfo) {
        if (audioDeviceInfo.isSink()) {
            if (audioOutputTypes.contains(audioDeviceInfo.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the manager is missing or the device query throws. Callers then act as if
     * external output is present: raiseMediaVolume skips the raise, voicePlay does not lend the
     * mode, and restoreDuckedVolume waits.
     */
    public final boolean hasVoiceOutputDevice() {
        AudioManager manager = this.audioManager;
        if (manager != null) {
            try {
                for (AudioDeviceInfo device : manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                    if (isVoiceOutputDevice(device)) {
                        return true;
                    }
                }
                return false;
            } catch (Exception unused) {
            }
        }
        return true;
    }

    /**
     * A "call" usage gets voice-communication attributes only while the mode is lent or the mode
     * is IN_COMMUNICATION or IN_CALL. In any other case it falls through like every other usage:
     * for example, "call" with tone true in MODE_NORMAL, not lent, gives NOTIFICATION_EVENT with
     * SONIFICATION.
     */
    public final AudioAttributes buildAudioAttributes(String usage, boolean tone) {
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        if (usage.equals("call")) {
            // The mode is MODE_NORMAL while lent, so this check must come before the mode test
            // below.
            if (this.callModeLent) {
                builder.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                return builder.build();
            }
            AudioManager manager = this.audioManager;
            if (manager != null) {
                int mode = manager.getMode();
                if (mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_IN_CALL) {
                    builder.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                    return builder.build();
                }
            }
        }
        if (tone) {
            builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        } else {
            builder.setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
        }
        return builder.build();
    }

    /**
     * Each known method replies through result once. voicePcm is the exception on success: it
     * hands result to its task and replies nothing here. Unknown names break out of the switch and
     * get notImplemented.
     */
    public final void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        AudioManager manager = this.audioManager;
        switch (method) {
            case "voicePcm": {
                String path = call.argument("path");
                String out = call.argument("out");
                if (path != null && out != null) {
                    // The paths and the result go to a DispatchTask on the single-thread executor;
                    // the caller gets no reply from this method.
                    this.executor.execute(new DispatchTask(this, path, out, result, 9));
                    return;
                }
                // A missing path or output argument answers false at once and queues no work.
                result.success(Boolean.FALSE);
                return;
            }
            // The player is paused but kept, so voiceState still reports its position and
            // duration; volume and call mode are restored just as on a stop.
            case "voicePause": {
                try {
                    MediaPlayer player = this.mediaPlayer;
                    if (player != null && player.isPlaying()) {
                        player.pause();
                    }
                } catch (Exception unused) {
                }
                // 0 is STREAM_VOICE_CALL and Integer.MIN_VALUE is USE_DEFAULT_STREAM_TYPE, so in
                // loud mode the volume keys return to the call stream.
                this.activity.setVolumeControlStream(this.loudMode ? 0 : Integer.MIN_VALUE);
                // true means a volume level the user changed during playback is saved as the new
                // preferred level.
                restoreVolume(true);
                this.currentUsage = null;
                restoreCallMode();
                result.success(Boolean.TRUE);
                return;
            }
            // Always answers a map with pos and dur in milliseconds and a playing flag. All three
            // fall back to 0, 0 and false when there is no player or the player throws, for
            // example once it has been released.
            case "voiceState": {
                Object zero = 0;
                Object state;
                MediaPlayer player = this.mediaPlayer;
                if (player == null) {
                    state = MapsKt.mapOf(new Pair[]{
                            new Pair("pos", zero),
                            new Pair("dur", zero),
                            new Pair("playing", Boolean.FALSE)
                    });
                } else {
                    try {
                        int duration = player.getDuration();
                        Integer position = this.positionFixed ? duration : player.getCurrentPosition();
                        Pair positionPair = new Pair("pos", position);
                        Pair durationPair = new Pair("dur", Integer.valueOf(duration));
                        boolean playing = !this.positionFixed && player.isPlaying();
                        state = MapsKt.mapOf(new Pair[]{
                                positionPair,
                                durationPair,
                                new Pair("playing", Boolean.valueOf(playing))
                        });
                    } catch (Exception unused) {
                        state = MapsKt.mapOf(new Pair[]{
                                new Pair("pos", zero),
                                new Pair("dur", zero),
                                new Pair("playing", Boolean.FALSE)
                        });
                    }
                }
                result.success(state);
                return;
            }
            case "voicePlay": {
                String path = call.argument("path");
                // A start offset in milliseconds; it is used only when it is above 0 and below the
                // prepared clip's duration.
                Number from = call.argument("from");
                int startAt;
                if (from != null) {
                    startAt = from.intValue();
                } else {
                    startAt = 0;
                }
                // "auto" is resolved further down to "media" or "call"; any other unknown value is
                // kept and gets media attributes without a volume raise.
                String usage = call.argument("usage");
                if (usage == null) {
                    usage = "media";
                }
                // Runs first, so a pending mode restore is applied before the mode is read in the
                // lending check.
                reapplyCallMode();
                // Borrow normal mode while the call audio is routed to the built-in speaker.
                boolean lendMode = false;
                // The mode is lent only when all of these hold: a path is given, usage is "auto",
                // loud mode is on, the mode is IN_COMMUNICATION (or already lent and NORMAL), the
                // communication device is the built-in speaker, and no external output is present.
                if (path != null && usage.equals("auto") && manager != null && this.loudMode) {
                    int mode = manager.getMode();
                    if (mode == AudioManager.MODE_IN_COMMUNICATION || (this.callModeLent && mode == AudioManager.MODE_NORMAL)) {
                        boolean onSpeaker;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                AudioDeviceInfo communicationDevice = manager.getCommunicationDevice();
                                onSpeaker = communicationDevice != null && communicationDevice.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
                            } else {
                                // Below API 31 there is no getCommunicationDevice, so speakerphone
                                // on with Bluetooth SCO off is taken to mean the built-in speaker.
                                onSpeaker = manager.isSpeakerphoneOn() && !manager.isBluetoothScoOn();
                            }
                        } catch (Exception unused) {
                            onSpeaker = false;
                        }
                        if (onSpeaker && !hasVoiceOutputDevice()) {
                            lendMode = true;
                        }
                    }
                }
                // Any previous clip is torn down first. restoreCallMode is skipped when this play
                // will lend the mode, so an already lent mode stays NORMAL and is not switched
                // back and forth.
                MediaPlayer previous = this.mediaPlayer;
                if (previous == null) {
                    if (!lendMode) {
                        restoreCallMode();
                    }
                } else {
                    // The field is cleared before stop and release, so it never points at a
                    // released player.
                    this.mediaPlayer = null;
                    try {
                        previous.stop();
                    } catch (Exception unused) {
                    }
                    previous.release();
                    this.activity.setVolumeControlStream(this.loudMode ? 0 : Integer.MIN_VALUE);
                    restoreVolume(true);
                    this.currentUsage = null;
                    if (!lendMode) {
                        restoreCallMode();
                    }
                }
                boolean started = false;
                if (path != null) {
                    // Lends only once: if already lent, nothing is changed. If setMode throws, the
                    // flag stays false and the clip is routed as a call below.
                    if (lendMode && !this.callModeLent && manager != null) {
                        try {
                            manager.setMode(AudioManager.MODE_NORMAL);
                            this.callModeLent = true;
                        } catch (Exception unused) {
                            this.callModeLent = false;
                        }
                    }
                    // Example: a lent mode resolves "auto" to "media", because the mode is now
                    // NORMAL; otherwise "auto" becomes "call" and is checked against the mode
                    // next.
                    if (usage.equals("auto")) {
                        if (this.callModeLent) {
                            usage = "media";
                        } else {
                            usage = "call";
                        }
                    }
                    // "call" is kept only while the mode is IN_COMMUNICATION or IN_CALL (or lent);
                    // otherwise it becomes "media". For example, "auto" with loud off in
                    // MODE_NORMAL ends as "media".
                    if (usage.equals("call") && !this.callModeLent) {
                        if (manager != null) {
                            int mode = manager.getMode();
                            if (mode != AudioManager.MODE_IN_COMMUNICATION && mode != AudioManager.MODE_IN_CALL) {
                                usage = "media";
                            }
                        } else {
                            usage = "media";
                        }
                    }
                    MediaPlayer player = new MediaPlayer();
                    // Set before the try so a successful start reports true; the catch resets it
                    // to false.
                    started = true;
                    try {
                        player.setAudioAttributes(buildAudioAttributes(usage, false));
                        player.setDataSource(path);
                        player.prepare();
                        if (startAt > 0 && startAt < player.getDuration()) {
                            player.seekTo(startAt);
                        }
                        // The player and usage are stored only after prepare succeeds, so a failed
                        // load never becomes the current player.
                        player.setOnCompletionListener(new CompletionListener(1, this));
                        this.positionFixed = false;
                        this.mediaPlayer = player;
                        this.currentUsage = usage;
                        // Only media playback raises the music stream; call-routed clips play at
                        // the current call volume.
                        if (usage.equals("media")) {
                            raiseMediaVolume();
                        }
                        player.start();
                    } catch (Exception unused) {
                        // A load or start failure undoes everything this play did, including
                        // giving back a lent mode.
                        player.release();
                        this.mediaPlayer = null;
                        this.activity.setVolumeControlStream(this.loudMode ? 0 : Integer.MIN_VALUE);
                        restoreVolume(true);
                        this.currentUsage = null;
                        restoreCallMode();
                        started = false;
                    }
                }
                // Answers false when no path was given, after any previous clip has already been
                // stopped.
                result.success(started);
                return;
            }
            // Answers true even when nothing was playing; with no player it still gives back a
            // lent mode.
            case "voiceStop": {
                MediaPlayer player = this.mediaPlayer;
                if (player == null) {
                    restoreCallMode();
                } else {
                    this.mediaPlayer = null;
                    try {
                        player.stop();
                    } catch (Exception unused) {
                    }
                    player.release();
                    this.activity.setVolumeControlStream(this.loudMode ? 0 : Integer.MIN_VALUE);
                    restoreVolume(true);
                    this.currentUsage = null;
                    restoreCallMode();
                }
                result.success(Boolean.TRUE);
                return;
            }
            case "loud": {
                boolean on = Intrinsics.areEqual(call.argument("on"), Boolean.TRUE);
                this.loudMode = on;
                Handler handler = this.mainHandler;
                Object token = this.handlerToken;
                // Cancels the delayed tasks left by an earlier "loud" call before any new ones are
                // scheduled.
                handler.removeCallbacksAndMessages(token);
                if (!on) {
                    // Turning loud off only clears the flags and does not change the audio mode.
                    this.callModeLent = false;
                    this.modeRestorePending = false;
                } else {
                    reapplyCallMode();
                }
                // A loaded media clip keeps the keys on STREAM_MUSIC; otherwise the keys follow
                // the voice-call stream in loud mode or the default stream.
                this.activity.setVolumeControlStream(this.mediaPlayer != null && Intrinsics.areEqual(this.currentUsage, "media") ? AudioManager.STREAM_MUSIC : on ? AudioManager.STREAM_VOICE_CALL : AudioManager.USE_DEFAULT_STREAM_TYPE);
                if (on) {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Two RestoreVolumeTask posts run 400 ms and 1500 ms after now. They carry the
                    // token, so a later "loud" call or dispose cancels them.
                    long[] delays = {400L, 1500L};
                    for (long delay : delays) {
                        handler.postAtTime(new RestoreVolumeTask(11, this), token, delay + uptimeMillis);
                    }
                }
                result.success(Boolean.TRUE);
                return;
            }
            case "tone": {
                String asset = call.argument("asset");
                boolean loud = Intrinsics.areEqual(call.argument("loud"), Boolean.TRUE);
                boolean played = true;
                if (asset != null) {
                    reapplyCallMode();
                    AudioAttributes attributes;
                    // Loud tones use alarm usage. Other tones use the call attributes, which
                    // become NOTIFICATION_EVENT when the mode is not a call mode.
                    if (loud) {
                        attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
                    } else {
                        attributes = buildAudioAttributes("call", true);
                    }
                    // The usage number is part of the key, so the same asset played under
                    // different routing gets its own prepared player.
                    String key = asset + "|" + attributes.getUsage();
                    HashMap cache = this.toneCache;
                    MediaPlayer cached = (MediaPlayer) cache.get(key);
                    // A cached player is rewound and restarted; if that throws, it is removed and
                    // released, and false is answered.
                    if (cached != null) {
                        try {
                            cached.seekTo(0);
                            cached.start();
                        } catch (Exception unused) {
                            cache.remove(key);
                            cached.release();
                            played = false;
                        }
                    } else {
                        MediaPlayer player = new MediaPlayer();
                        try {
                            player.setAudioAttributes(attributes);
                            setPlayerSource(player, asset);
                            player.prepare();
                            // Prepared players are stored for reuse by later calls with the same
                            // key.
                            cache.put(key, player);
                            player.start();
                        } catch (Exception unused) {
                            player.release();
                            played = false;
                        }
                    }
                } else {
                    // A missing asset argument answers false without touching the mode.
                    played = false;
                }
                result.success(played);
                return;
            }
            // Answers a state snapshot. Stream 0 is STREAM_VOICE_CALL and stream 3 is
            // STREAM_MUSIC. "device" is present only from API 31, and mediaRaised, usage and
            // mediaChosen only when set. If a query throws, the map keeps the entries put before
            // it.
            case "audio": {
                reapplyCallMode();
                Object info;
                if (manager == null) {
                    info = MapsKt.emptyMap();
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    info = map;
                    try {
                        map.put("mode", manager.getMode());
                        map.put("call", manager.getStreamVolume(0));
                        map.put("callMax", manager.getStreamMaxVolume(0));
                        map.put("media", manager.getStreamVolume(3));
                        map.put("mediaMax", manager.getStreamMaxVolume(3));
                        map.put("speakerphone", manager.isSpeakerphoneOn());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            AudioDeviceInfo communicationDevice = manager.getCommunicationDevice();
                            map.put("device",
                                    communicationDevice != null ? Integer.valueOf(communicationDevice.getType())
                                    : null);
                        }
                        map.put("keys", this.activity.getVolumeControlStream());
                        int raised = this.raisedVolume;
                        if (raised >= 0) {
                            map.put("mediaRaised", raised);
                        }
                        map.put("lent", this.callModeLent);
                        String usage = this.currentUsage;
                        if (usage != null) {
                            map.put("usage", usage);
                        }
                        map.put("ext", hasVoiceOutputDevice());
                        int chosen = this.chosenVolume;
                        if (chosen >= 0) {
                            map.put("mediaChosen", chosen);
                        }
                    } catch (Exception unused) {
                    }
                }
                result.success(info);
                return;
            }
            default:
                break;
        }
        result.notImplemented();
    }

    /**
     * Acts only while a restore is pending. With loud off the pending flag is simply dropped;
     * while lent it stays pending. Otherwise MODE_NORMAL is switched to IN_COMMUNICATION, an
     * existing IN_COMMUNICATION just clears the flag, and any other mode, such as IN_CALL, leaves
     * it pending for a later call.
     */
    public final void reapplyCallMode() {
        if (this.modeRestorePending) {
            AudioManager manager = this.audioManager;
            if (manager != null) {
                boolean loud = this.loudMode;
                if (!loud || this.callModeLent) {
                    if (!loud) {
                        this.modeRestorePending = false;
                        return;
                    }
                    return;
                }
                try {
                    int mode = manager.getMode();
                    if (mode == AudioManager.MODE_NORMAL) {
                        manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        this.modeRestorePending = false;
                    } else if (mode == AudioManager.MODE_IN_COMMUNICATION) {
                        this.modeRestorePending = false;
                    }
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Moves the volume keys to STREAM_MUSIC and raises that stream, but only on built-in output
     * with a volume that is not fixed. Example: max 15 and no saved choice gives a target of 15; a
     * saved 0 gives 1; a saved 20 gives 15.
     */
    public final void raiseMediaVolume() {
        int target;
        this.activity.setVolumeControlStream(3);
        // Any duck restore is applied first, so the level read below is the restored one.
        restoreDuckedVolume();
        AudioManager manager = this.audioManager;
        if (manager != null) {
            try {
                int streamVolume = manager.getStreamVolume(3);
                if (!manager.isVolumeFixed()) {
                    if (!hasVoiceOutputDevice()) {
                        // Recorded even when no raise follows, so restoreVolume can still tell
                        // whether the user moved the volume.
                        this.originalVolume = streamVolume;
                        int streamMaxVolume = manager.getStreamMaxVolume(3);
                        target = RangesKt.coerceIn(this.chosenVolume < 0 ? streamMaxVolume : this.chosenVolume, 1, streamMaxVolume);
                        if (streamVolume < target) {
                            manager.setStreamVolume(3, target, 0);
                            int streamVolume2 = manager.getStreamVolume(3);
                            // The level is read back because the system may not apply the request.
                            // The raise is recorded only if the level really changed, and
                            // restoreVolume then returns to previousVolume.
                            if (streamVolume2 != streamVolume) {
                                this.previousVolume = streamVolume;
                                this.raisedVolume = streamVolume2;
                            }
                        }
                    }
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * The duck fields are cleared only when the check actually ran. With a missing manager or an
     * external output present, they stay set for a later call.
     */
    public final void restoreDuckedVolume() {
        if (this.duckCheckVolume >= 0) {
            AudioManager manager = this.audioManager;
            if (manager != null && !hasVoiceOutputDevice()) {
                try {
                    if (manager.getStreamVolume(3) == this.duckCheckVolume) {
                        manager.setStreamVolume(3, this.duckRestoreVolume, 0);
                    }
                } catch (Exception unused) {
                }
                this.duckCheckVolume = -1;
                this.duckRestoreVolume = -1;
            }
        }
    }

    /**
     * Compares the current music level with the level this class left it at: raisedVolume if a
     * raise happened, otherwise originalVolume. If they differ, the user changed it, and nothing
     * is set back. If they match after a raise, previousVolume is restored and true is returned.
     * All three fields are reset on every call.
     */
    public final boolean restoreVolume(boolean rememberChoice) {
        AudioManager manager = this.audioManager;
        boolean restored = false;
        if (!(manager == null || this.originalVolume < 0)) {
            try {
                int streamVolume = manager.getStreamVolume(3);
                int raised = this.raisedVolume;
                if (streamVolume != (raised >= 0 ? raised : this.originalVolume)) {
                    // The user changed the volume meanwhile: remember it for next time.
                    if (rememberChoice) {
                        int streamMaxVolume = manager.getStreamMaxVolume(3);
                        // The saved level has a floor of ceil(30% of max), itself clamped to
                        // 1..max. Example: max 15 gives ceil(4.5) = 5, so a user level of 3 is
                        // saved as 5 and a level of 10 as 10.
                        this.chosenVolume = RangesKt.coerceIn(streamVolume, RangesKt.coerceIn((int) Math.ceil(((double) streamMaxVolume) * 0.3d), 1, streamMaxVolume), streamMaxVolume);
                        this.prefs.edit().putInt("mediaChosen", this.chosenVolume).apply();
                    }
                } else if (raised >= 0) {
                    manager.setStreamVolume(3, this.previousVolume, 0);
                    restored = true;
                }
            } catch (Exception unused) {
            }
        }
        this.raisedVolume = -1;
        this.previousVolume = -1;
        this.originalVolume = -1;
        return restored;
    }

    /**
     * Acts only while the mode is lent, and clears that flag. With loud on, NORMAL goes back to
     * IN_COMMUNICATION, IN_COMMUNICATION is left alone, and any other mode marks a pending
     * restore. With loud off the mode is left as it is.
     */
    public final void restoreCallMode() {
        if (this.callModeLent) {
            this.callModeLent = false;
            AudioManager manager = this.audioManager;
            if (manager != null && this.loudMode) {
                try {
                    int mode = manager.getMode();
                    if (mode != AudioManager.MODE_NORMAL) {
                        if (mode != AudioManager.MODE_IN_COMMUNICATION) {
                            this.modeRestorePending = true;
                        }
                    } else {
                        manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                } catch (Exception unused) {
                }
            }
        }
    }

    // 44-byte header of a 16-bit PCM WAV file.
    public static byte[] buildWavHeader(long dataLength, int sampleRate, int channels) {
        // Little-endian RIFF layout. Example: 44100 Hz stereo gives a byte rate of 44100·2·2 =
        // 176400 and a block align of 4.
        ByteBuffer order = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        Charset charset = Charsets.UTF_8;
        order.put("RIFF".getBytes(charset));
        // The RIFF size counts everything after its own 8 bytes: 44 − 8 = 36 header bytes plus the
        // data.
        order.putInt((int) (36 + dataLength));
        order.put("WAVE".getBytes(charset));
        order.put("fmt ".getBytes(charset));
        // A 16-byte fmt chunk with format tag 1, which means integer PCM.
        order.putInt(16);
        order.putShort((short) 1);
        order.putShort((short) channels);
        order.putInt(sampleRate);
        order.putInt(sampleRate * 2 * channels);
        int blockAlign = channels * 2;
        order.putShort((short) blockAlign);
        order.putShort((short) 16);
        order.put("data".getBytes(charset));
        order.putInt((int) dataLength);
        return order.array();
    }

    // Decodes the first audio track to 16-bit PCM and stores it as a WAV file.
    public static boolean decodeToWav(String inputPath, String outputPath) throws IOException {
        // Output is written to outputPath plus ".part" and renamed only after a full decode, so a
        // failed run never leaves a partial file at outputPath. Returns false when there is no
        // audio track, no data, a timeout or a null input buffer; other errors are rethrown after
        // cleanup.
        MediaExtractor mediaExtractor = new MediaExtractor();
        File file = new File(outputPath.concat(".part"));
        MediaCodec mediaCodec = null;
        try {
            mediaExtractor.setDataSource(inputPath);
            int trackCount = mediaExtractor.getTrackCount();
            int track = 0;
            // Picks the first track whose MIME type starts with "audio/"; if none is found, track
            // becomes -1.
            while (true) {
                if (track >= trackCount) {
                    track = -1;
                    break;
                }
                String trackMime = mediaExtractor.getTrackFormat(track).getString("mime");
                if (trackMime != null && trackMime.startsWith("audio/")) {
                    break;
                }
                track++;
            }
            if (track < 0) {
                mediaExtractor.release();
                if (!file.exists()) {
                    return false;
                }
                file.delete();
                return false;
            }
            mediaExtractor.selectTrack(track);
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(track);
            String mime = trackFormat.getString("mime");
            if (mime == null) {
                mediaExtractor.release();
                if (!file.exists()) {
                    return false;
                }
                file.delete();
                return false;
            }
            // These starting values from the track format can be replaced when the decoder reports
            // its output format.
            int sampleRate = trackFormat.getInteger("sample-rate");
            int channelCount = trackFormat.getInteger("channel-count");
            mediaCodec = MediaCodec.createDecoderByType(mime);
            mediaCodec.configure(trackFormat, null, null, 0);
            mediaCodec.start();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            try {
                randomAccessFile.setLength(0);
                // Placeholder for the header, written once the data length is known.
                randomAccessFile.write(new byte[44]);
                // The deadline covers the whole decode: after 30 s of elapsed time the partial
                // file is deleted and false is returned.
                long deadline = SystemClock.elapsedRealtime() + 30000;
                boolean outputDone = false;
                long dataLength = 0;
                boolean inputDone = false;
                boolean floatPcm = false;
                while (!outputDone) {
                    if (SystemClock.elapsedRealtime() > deadline) {
                        randomAccessFile.close();
                        mediaCodec.stop();
                        mediaCodec.release();
                        mediaExtractor.release();
                        if (!file.exists()) {
                            return false;
                        }
                        file.delete();
                        return false;
                    }
                    if (!inputDone) {
                        // Both dequeue calls wait at most 10000 µs (10 ms), so the deadline is
                        // checked on each pass even while the codec is idle.
                        int dequeueInputBuffer = mediaCodec.dequeueInputBuffer(10000);
                        if (dequeueInputBuffer >= 0) {
                            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(dequeueInputBuffer);
                            if (inputBuffer == null) {
                                randomAccessFile.close();
                                mediaCodec.stop();
                                mediaCodec.release();
                                mediaExtractor.release();
                                if (!file.exists()) {
                                    return false;
                                }
                                file.delete();
                                return false;
                            }
                            int readSampleData = mediaExtractor.readSampleData(inputBuffer, 0);
                            if (readSampleData < 0) {
                                // Once the extractor runs out of samples, an empty buffer carrying
                                // the end-of-stream flag is queued, and input stops.
                                mediaCodec.queueInputBuffer(dequeueInputBuffer, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                mediaCodec.queueInputBuffer(dequeueInputBuffer, 0, readSampleData, mediaExtractor.getSampleTime(), 0);
                                mediaExtractor.advance();
                            }
                        }
                    }
                    int dequeueOutputBuffer = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
                    if (dequeueOutputBuffer >= 0) {
                        ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(dequeueOutputBuffer);
                        // Position and limit narrow the buffer to the valid bytes the codec
                        // reported.
                        if (outputBuffer != null && bufferInfo.size > 0) {
                            ((Buffer) outputBuffer).position(bufferInfo.offset);
                            ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);
                            byte[] bArr;
                            if (floatPcm) {
                                // Convert float samples to 16-bit little-endian PCM.
                                FloatBuffer asFloatBuffer = outputBuffer.order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
                                bArr = new byte[(asFloatBuffer.remaining() * 2)];
                                int i3 = 0;
                                while (asFloatBuffer.hasRemaining()) {
                                    int clamp = (int) (RangesKt.coerceIn(asFloatBuffer.get(), -1.0f, 1.0f) * 32767.0f);
                                    int i4 = i3 + 1;
                                    bArr[i3] = (byte) (clamp & 255);
                                    i3 += 2;
                                    bArr[i4] = (byte) ((clamp >> 8) & 255);
                                }
                            } else {
                                // Non-float output is copied unchanged; the header then declares
                                // 16 bits per sample.
                                bArr = new byte[bufferInfo.size];
                                outputBuffer.get(bArr);
                            }
                            randomAccessFile.write(bArr);
                            dataLength += (long) bArr.length;
                        }
                        // Every dequeued buffer is released, including empty ones, so the codec
                        // can keep producing output.
                        mediaCodec.releaseOutputBuffer(dequeueOutputBuffer, false);
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            outputDone = true;
                        }
                    } else if (dequeueOutputBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat outputFormat = mediaCodec.getOutputFormat();
                        sampleRate = outputFormat.getInteger("sample-rate");
                        channelCount = outputFormat.getInteger("channel-count");
                        floatPcm = outputFormat.containsKey("pcm-encoding") && outputFormat.getInteger("pcm-encoding") == AudioFormat.ENCODING_PCM_FLOAT;
                    }
                }
                // No decoded bytes, or a zero rate or channel count, counts as failure and leaves
                // no file.
                if (dataLength <= 0 || sampleRate <= 0 || channelCount <= 0) {
                    randomAccessFile.close();
                    mediaCodec.stop();
                    mediaCodec.release();
                    mediaExtractor.release();
                    if (!file.exists()) {
                        return false;
                    }
                    file.delete();
                    return false;
                }
                // Overwrites the 44-byte placeholder now that dataLength is known.
                randomAccessFile.seek(0);
                randomAccessFile.write(buildWavHeader(dataLength, sampleRate, channelCount));
                randomAccessFile.close();
                File file2 = new File(outputPath);
                // The existing target is deleted first, so the rename can take its place.
                file2.delete();
                boolean renameTo = file.renameTo(file2);
                try {
                    mediaCodec.stop();
                } catch (Exception unused) {
                }
                mediaCodec.release();
                mediaExtractor.release();
                // If the rename failed, the leftover ".part" file is removed, and the method
                // returns false.
                if (file.exists()) {
                    file.delete();
                }
                return renameTo;
            } catch (Throwable th) {
                CloseableKt.closeFinally(randomAccessFile, th);
                throw th;
            }
        } catch (Throwable th) {
            // stop may throw if the codec never started, so it is guarded, and release still runs.
            if (mediaCodec != null) {
                try {
                    mediaCodec.stop();
                } catch (Exception unused2) {
                }
            }
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            mediaExtractor.release();
            if (file.exists()) {
                file.delete();
            }
            throw th;
        }
    }

    /**
     * Resolves the asset name through the service locator's AssetResolver. It first tries an asset
     * file descriptor. If that throws IOException, it copies the asset once into the cache
     * directory and plays that copy. Example: asset "a/b.ogg" is cached as "tkses-a_b.ogg".
     */
    public final void setPlayerSource(MediaPlayer player, String asset) throws IOException {
        Context context = this.activity;
        String assetPath = ((AssetResolver) ServiceLocator.getInstance().assets).resolve(asset);
        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd(assetPath);
            try {
                // The descriptor is closed both after success and on failure; setDataSource is
                // given only the asset's own slice of the file.
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } catch (Throwable th) {
                CloseableKt.closeFinally(descriptor, th);
                throw th;
            }
            descriptor.close();
            return;
        } catch (IOException unused) {
            // Compressed assets cannot be opened as a descriptor; play a cached copy instead.
        }
        File cacheDir = context.getCacheDir();
        File file = new File(cacheDir, "tkses-".concat(asset.replace('/', '_')));
        // An existing cached copy is reused without checking it against the asset.
        if (!file.exists()) {
            InputStream input = context.getAssets().open(assetPath);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    kotlin.io.ByteStreamsKt.copyTo(input, fileOutputStream, 8192);
                } catch (Throwable th) {
                    CloseableKt.closeFinally(fileOutputStream, th);
                    // A partial copy is not kept, so a later call copies the asset again.
                    file.delete();
                    throw th;
                }
                fileOutputStream.close();
            } catch (Throwable th) {
                CloseableKt.closeFinally(input, th);
                throw th;
            }
            input.close();
        }
        player.setDataSource(file.getPath());
    }

    /**
     * Cancels the delayed "loud" tasks and shuts the executor down; shutdown still lets already
     * queued voicePcm jobs finish. It then unregisters both callbacks and stops the current clip
     * as voiceStop does.
     */
    public final void dispose() {
        this.mainHandler.removeCallbacksAndMessages(this.handlerToken);
        this.executor.shutdown();
        AudioManager manager = this.audioManager;
        if (manager != null) {
            try {
                manager.unregisterAudioDeviceCallback(this.deviceCallback);
            } catch (Exception unused) {
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && manager != null) {
            try {
                // modeListener is non-null from API 31 up, matching the check above.
                manager.removeOnModeChangedListener(this.modeListener);
            } catch (Exception unused2) {
            }
        }
        MediaPlayer player = this.mediaPlayer;
        if (player == null) {
            restoreCallMode();
        } else {
            this.mediaPlayer = null;
            try {
                player.stop();
            } catch (Exception unused3) {
            }
            player.release();
            this.activity.setVolumeControlStream(this.loudMode ? 0 : Integer.MIN_VALUE);
            restoreVolume(true);
            this.currentUsage = null;
            restoreCallMode();
        }
        // Each cached tone player is released on its own, so one failure does not stop the rest;
        // the cache is emptied afterwards.
        for (Object value : this.toneCache.values()) {
            MediaPlayer cached = (MediaPlayer) value;
            try {
                cached.release();
            } catch (Exception unused4) {
            }
        }
        this.toneCache.clear();
    }
}
