/*
 * Tests three parts of the audio code under Robolectric: the position tracker's polling interval
 * for each state and its reset, how native stream events from an offloaded AudioTrack reach a
 * session's event queue, and the messages of the audio exception types. The track() helper builds
 * a 48 kHz, 16-bit stereo track, which the first two tests share.
 */
package app.audio;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.media.*;
import java.util.*;
import media.TrackFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioSystem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackPartsTest {
    static AudioTrack track(boolean offloaded) {
        AudioFormat format = new AudioFormat.Builder().setSampleRate(48000).setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build();
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build();
        // The shadow must report offload support for this exact format and attributes before
        // build() runs, so that asking for offloaded playback is accepted when offloaded is true.
        ShadowAudioSystem.setDirectPlaybackSupport(format, attributes, AudioManager.DIRECT_PLAYBACK_OFFLOAD_SUPPORTED);
        return new AudioTrack.Builder().setAudioFormat(format).setAudioAttributes(attributes).setOffloadedPlayback(offloaded).build();
    }

    @Test
    public void positionTrackerStates() {
        AudioTrackPositionTracker tracker = new AudioTrackPositionTracker(track(false), null);
        // The tracker takes its sample rate from the track, which was built at 48000.
        assertEquals(48000, tracker.sampleRate);
        tracker.writtenFrames = 5;
        tracker.lastPlaybackFrame = 9;
        // The array is indexed by state - 1: state 1 expects 10 ms, states 2 and 3 expect 10 s,
        // and state 4 expects 0.5 s, all in microseconds.
        long[] intervals = {10000, 10000000, 10000000, 500000};
        for (int state = 1; state <= 4; state++) {
            tracker.setState(state);
            assertEquals(intervals[state - 1], tracker.pollIntervalMicros);
        }
        // States 1 to 4 leave the frame counters alone; only state 0 resets them.
        assertEquals(5, tracker.writtenFrames);
        tracker.setState(0);
        // After reset, the last playback frame is -1 and the timestamp is Long.MIN_VALUE + 1. The
        // interval drops back to the state-1 value.
        assertEquals(List.of(0L, -1L, Long.MIN_VALUE + 1, 10000L), List.of(tracker.writtenFrames, tracker.lastPlaybackFrame, tracker.lastTimestampNanos, tracker.pollIntervalMicros));
        // Any state above 4 is rejected.
        assertThrows(IllegalStateException.class, () -> tracker.setState(5));
    }

    @Test
    public void streamEventsReachTheSinkQueue() throws Exception {
        AudioTrack track = track(true);
        AudioTrackSession session = new AudioTrackSession(track);
        AudioTrackStreamEvents events = new AudioTrackStreamEvents(session);
        int n = 0;
        // Each code goes into the track's private native callback by reflection. The expected
        // entries below show kinds 4, 5 and 4 for the codes 9, 7 and 6.
        for (int nativeEvent : new int[] {9, 7, 6}) {
            ReflectionHelpers.callInstanceMethod(track, "handleStreamEventFromNative", ClassParameter.from(int.class, nativeEvent), ClassParameter.from(int.class, 0));
            // Delivery passes through the main looper, so the loop polls for up to 200 × 5 ms
            // (about one second) until the queue holds n entries. A missing event therefore shows
            // up as a failed assertion, not as a hang.
            for (int i = 0, m = ++n; i < 200 && session.eventQueue.entries.size() < m; i++) {
                Thread.sleep(5);
                idleMainLooper();
            }
        }
        List<String> got = new ArrayList<>();
        for (AudioTrackSession.EventQueue.Entry entry : session.eventQueue.entries) got.add(entry.flag() + ":" + entry.action().kind);
        assertEquals(List.of("-1:4", "-1:5", "-1:4"), got);
        boolean[] ran = {false};
        events.handler.post(() -> ran[0] = true);
        // Unregistering also drops callbacks that are already posted to the handler, so the flag
        // stays false after the looper idles.
        AudioTrackStreamEvents.unregister(events);
        idleMainLooper();
        assertFalse(ran[0]);
    }

    @Test
    public void exceptionMessages() {
        TrackFormat format = new TrackFormat();
        AudioTrackFailure cause = new AudioTrackFailure("no track");
        AudioTrackInitException init = new AudioTrackInitException(48000, 12, 2, 4096, format, true, cause);
        // Both init messages share this prefix; only a recoverable failure appends "
        // (recoverable)".
        String config = "AudioTrack init failed 0 Config(48000, 12, 2, 4096) " + format;
        assertEquals(config + " (recoverable)", init.getMessage());
        assertSame(cause, init.getCause());
        assertEquals(config, new AudioTrackInitException(48000, 12, 2, 4096, format, false, cause).getMessage());
        // The write message carries only the error code, not the format.
        assertEquals("AudioTrack write failed: -6", new AudioTrackWriteException(-6, format, false).getMessage());
        assertEquals("unsupported", new AudioFormatException("unsupported", format).getMessage());
    }
}
