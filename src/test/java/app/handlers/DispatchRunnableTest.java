/*
 * Exercises DispatchRunnable, which runs one of many numbered kinds of work on its two constructor
 * arguments. Most of it drives an RTSP session whose requests are written to an in-memory stream
 * and whose server replies are fed back in as header lines. The helpers build a session wired to
 * the shared error and playback lists, send a request, play a reply through kind 8 with a
 * MessageHandler, and drain what was written so each assertion sees only the latest request. The
 * later tests call the other kinds one by one against Android, Flutter and Sentry objects and
 * check the side effect each kind leaves.
 */
package app.handlers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import app.bridge.LogSink;
import app.common.ValueConsumer;
import app.dispatch.MessageHandler;
import app.immutable.*;
import app.media.*;
import app.network.EventBundle;
import app.player.SourceHolder;
import app.rtsp.*;
import app.tasks.*;
import app.tracks.TrackInfo;
import com.cloudwebrtc.webrtc.audio.AudioSwitchManager;
import com.cloudwebrtc.webrtc.utils.*;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import io.flutter.plugin.common.*;
import io.sentry.*;
import io.sentry.android.core.anr.*;
import io.sentry.android.ndk.NdkScopeObserver;
import io.sentry.cache.PersistingScopeObserver;
import io.sentry.protocol.*;
import java.io.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    /**
     * Receives every byte the session's StreamWriter writes; sent() reads and then resets it, so
     * each call returns only what was written since the previous call.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * errors collects listener failures (the exception, or the message when the exception is null)
     * and played collects each playback callback's two values in order, so played.get(0) and
     * played.get(1) are the first callback's pair.
     */
    List<Object> errors = new ArrayList<>(), played = new ArrayList<>();

    RtspSession session(String uri) {
        // The channel is given Runnable::run as executor, so a request is written synchronously
        // inside send and is already in out when send returns; write failures of the writer also
        // land in errors.
        return new RtspSession(Uri.parse(uri), "ua", (m, e) -> errors.add(e != null ? e : m),
                (us, t) -> Collections.addAll(played, us, t), new MessageChannel(new StreamWriter(out, (m, e) -> errors.add(e)), Runnable::run));
    }

    void send(RtspSession s, int method, Object... kv) {
        // kv alternates header names and values, so half its length is the entry count; the
        // request goes out with the session's current id and URI.
        s.messageSender.send(s.messageSender.buildRequest(method, s.sessionId, FixedMap.create(kv.length / 2, kv, null), s.uri));
    }

    /**
     * Kind 8 with a MessageHandler hands the lines to the session as one received message, as if
     * read from the server.
     */
    void reply(RtspSession s, String... lines) { run(8, new MessageHandler(0, s, null), FixedList.copyOf(List.of(lines))); }

    void respond(RtspSession s, String status, int cseq, String... rest) {
        var lines = new ArrayList<>(List.of("RTSP/1.0 " + status, "CSeq: " + cseq));
        lines.addAll(Arrays.asList(rest));
        // A reply without a body gets two empty lines appended to close the header block; a caller
        // that passes its own empty line, followed by body lines, is left as it is.
        if (!lines.contains("")) Collections.addAll(lines, "", "");
        reply(s, lines.toArray(new String[0]));
    }

    String sent() { var text = out.toString(); out.reset(); return text; }

    static void run(int kind, Object first, Object second) { new DispatchRunnable(kind, first, second).run(); }

    /**
     * Valid only where the i-th error is a Throwable; an entry recorded as a plain message string
     * would fail the cast.
     */
    String message(int i) { return ((Throwable) errors.get(i)).getMessage(); }

    @Test
    public void rtsp200() {
        var s = session("rtsp://h/s");
        // State 0 plus method 4 starts a chain in which each 200 reply makes the session send the
        // next request itself; the first sent() discards the initial request so the next check
        // sees only the follow-up.
        s.state = 0;
        send(s, 4);
        sent();
        // The Public header lists DESCRIBE, so the session goes on with DESCRIBE at CSeq 1 and an
        // Accept header for SDP.
        respond(s, "200 OK", 0, "Public: OPTIONS, DESCRIBE");
        assertTrue(sent().startsWith("DESCRIBE rtsp://h/s RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: ua\r\nAccept: application/sdp\r\n"));
        respond(s, "200 OK", 1, "", "v=0", "m=audio 0 RTP/AVP 97", "a=control:track1");
        assertTrue(sent().startsWith("SETUP rtsp://h/s/track1 RTSP/1.0\r\nCSeq: 2"));
        respond(s, "200 OK", 2, "Session: abc;timeout=30", "Transport: RTP/AVP/TCP");
        // The Session header's timeout of 30 is taken in seconds: 30 × 1000 gives 30000 ms.
        assertEquals("1 abc 30000", s.state + " " + s.sessionId + " " + s.sessionTimeoutMs);
        send(s, 6);
        respond(s, "200 OK", 3, "Range: npt=1.5-", "RTP-Info: url=track1;seq=7;rtptime=90");
        // A late reply reusing the already answered CSeq 2 follows the method 6 reply, and the
        // state must still read 2 afterward.
        respond(s, "200 OK", 2, "Session: x", "Transport: y");
        // Worked numbers: the keep-alive interval is half the 30000 ms timeout, 15000, and npt=1.5
        // reaches the playback callback as 1.5 × 1000000 = 1500000 microseconds.
        assertEquals("2 15000 1500000", s.state + " " + s.keepAlive.intervalMs + " " + played.get(0));
        assertEquals(7, ((RtpInfo) ((List<?>) played.get(1)).get(0)).sequenceNumber);
        // The 200 reply to method 5 takes the state from 2 back to 1.
        send(s, 5);
        respond(s, "200 OK", 4);
        assertEquals(1, s.state);
        // A second session starts in its default state. A Public header without DESCRIBE is
        // reported as a plain message, and the reply to method 10 with only a Transport header is
        // reported as an exception caused by ContentException.
        var t = session("rtsp://h/s");
        send(t, 4);
        respond(t, "200 OK", 0, "Public: OPTIONS");
        send(t, 10);
        respond(t, "200 OK", 1, "Transport: y");
        assertEquals("DESCRIBE not supported.", errors.get(0));
        assertTrue(((Throwable) errors.get(1)).getCause() instanceof ContentException);
    }

    @Test
    public void rtsp401() {
        // User info in the URI supplies the credentials used to answer an authentication
        // challenge.
        var s = session("rtsp://u:p@h/s");
        send(s, 2, "Accept", "application/sdp");
        sent();
        // Of the Basic and Digest challenges the Digest one is answered: DESCRIBE is retried with
        // CSeq 1 and an Authorization header carrying the user, realm and nonce.
        respond(s, "401 Unauthorized", 0, "WWW-Authenticate: Basic realm=\"r\"", "WWW-Authenticate: Digest realm=\"r\", nonce=\"n\"");
        assertTrue(sent().startsWith("DESCRIBE rtsp://u:p@h/s RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: ua\r\n"
                + "Authorization: Digest username=\"u\", realm=\"r\", nonce=\"n\""));
        // A second 401 after credentials were already sent produces no further request.
        respond(s, "401 Unauthorized", 1, "WWW-Authenticate: Basic realm=\"r\"");
        assertEquals("", sent());
        // Without user info a 401 is not retried; by now the shared error list holds two errors
        // that both read DESCRIBE 401.
        var t = session("rtsp://h/s");
        send(t, 2);
        respond(t, "401 Unauthorized", 0, "WWW-Authenticate: Basic realm=\"r\"");
        assertEquals("DESCRIBE 401 DESCRIBE 401", message(0) + " " + message(1));
    }

    @Test
    public void rtspOtherStatuses() {
        var s = session("rtsp://h/s");
        s.state = 1;
        // The first request asks for a non-TCP transport and the second for TCP; only the 461 to
        // the first is reported as a TransportException.
        send(s, 10, "Transport", "RTP/AVP;unicast");
        send(s, 10, "Transport", "RTP/AVP/TCP;unicast");
        for (int i = 0; i < 3; i++) send(s, 2);
        sent();
        respond(s, "461 Unsupported", 0);
        respond(s, "461 Unsupported", 1);
        respond(s, "404 Not Found", 2);
        // A 301 without Location is reported as a message. A 302 with one resets the state to 0,
        // takes the credentials from the new URI and sends DESCRIBE there with the next CSeq, 5.
        respond(s, "301 Moved", 3);
        respond(s, "302 Moved", 4, "Location: rtsp://v:w@g/t");
        assertTrue(errors.get(0) instanceof TransportException);
        assertFalse(errors.get(1) instanceof TransportException);
        assertEquals("SETUP 461 DESCRIBE 404", message(1) + " " + message(2));
        assertEquals("Redirection without new location.", errors.get(3));
        assertEquals("0 v", s.state + " " + s.credentials.username);
        assertTrue(sent().startsWith("DESCRIBE rtsp://v:w@g/t RTSP/1.0\r\nCSeq: 5\r\n"));
    }

    @Test
    public void rtspServerRequests() {
        var s = session("rtsp://h/s");
        s.sessionId = "abc";
        s.messageSender.number = 5;
        // A request from the server, whose first line is a method rather than a status, is
        // answered with 405 echoing its CSeq plus the user agent and session id.
        reply(s, "OPTIONS rtsp://h/s RTSP/1.0", "CSeq: 7", "", "");
        assertEquals("RTSP/1.0 405 Method Not Allowed\r\nCSeq: 7\r\nUser-Agent: ua\r\nSession: abc\r\n\r\n", sent());
        // The counter effects are pinned exactly: answering OPTIONS moves it from 5 to 8, while
        // answering GET_PARAMETER leaves 9 unchanged.
        assertEquals(8, s.messageSender.number);
        s.messageSender.number = 9;
        reply(s, "GET_PARAMETER rtsp://h/s RTSP/1.0", "CSeq: 7", "", "");
        assertEquals(9, s.messageSender.number);
        sent();
        // An unknown method name throws IllegalArgumentException before anything is written.
        assertThrows(IllegalArgumentException.class, () -> reply(s, "FETCH rtsp://h/s RTSP/1.0", "CSeq: 8", "", ""));
        assertEquals("", sent());
    }

    /**
     * Records success values and code:message error pairs in one list, so the test sees the order
     * of deliveries through both the MethodChannel and the EventChannel interfaces.
     */
    static class Rec implements MethodChannel.Result, EventChannel.EventSink {
        List<Object> got = new ArrayList<>();
        public void success(Object o) { got.add(o); }
        public void error(String c, String m, Object d) { got.add(c + ":" + m); }
        public void notImplemented() {}
    }

    @Test
    public void callbackKinds() {
        var cb = new CodecCallback();
        cb.inputBuffers.add(1);
        var seen = new ArrayList<>();
        ValueConsumer after = v -> seen.add(Thread.holdsLock(cb.lock) + " " + cb.inputBuffers.size());
        // Kind 0 runs the session's prepare step first and then the kind 11 runnable, whose
        // consumer sees that it runs holding the callback's lock, with the pending input buffers
        // already cleared.
        run(0, new CodecSession(() -> seen.add("prepare"), cb), new DispatchRunnable(11, after, null));
        assertEquals(List.of("prepare", "true 0"), seen);
        var holder = new StateHolder() {
            // Kind 1 passes the bundle, the holder's current value and 0 to resolve and stores the
            // result in latest: flags value 3 and current s give "3 s0".
            public Object resolve(EventBundle b, Object current, int f) { return b.flags.values[0] + " " + current + f; }
        };
        holder.current = "s";
        run(1, holder, new EventBundle(new Flags(3), null));
        assertEquals("3 s0", holder.latest.get());
        var rec = new Rec();
        var channel = new TaskChannel();
        // The channel has no sink yet, so this event is dropped and "lost" never reaches rec.
        run(3, channel, new TaskEvent("lost"));
        channel.sink = rec;
        run(2, rec, new LinkedHashMap<>(Map.of("k", 1)));
        run(3, channel, new TaskEvent("event"));
        // Kind 4 reports the exception as an error with code stopLocalRecording and the
        // exception's message; kinds 6, 7 and 13 each forward their value as a success.
        run(4, rec, new IOException("boom"));
        run(6, new AnyThreadResult(rec), "r");
        run(7, new AnyThreadSink(rec), "e");
        run(13, new LogSink(rec), "l");
        assertEquals(List.of(Map.of("k", 1), "event", "stopLocalRecording:boom", "r", "e", "l"), rec.got);
        var audio = new AudioSwitchManager();
        var source = new SourceHolder();
        // Kind 5 stores the class as the selected device type and kind 12 stores the track on the
        // holder.
        run(5, audio, String.class);
        run(12, source, new TrackInfo());
        assertTrue(audio.selectedDeviceType == String.class && source.track != null);
        List<Object> failed = new ArrayList<>();
        MessageListener listener = (m, e) -> Collections.addAll(failed, m, e);
        List<String> lines = List.of("hi");
        // The three-argument constructor writes the bytes. On an unconnected PipedOutputStream the
        // write fails, and the listener receives the same lines object and the IOException.
        new DispatchRunnable(new StreamWriter(out, listener), "hi".getBytes(), lines).run();
        assertEquals("hi", out.toString());
        new DispatchRunnable(new StreamWriter(new PipedOutputStream(), listener), "hi".getBytes(), lines).run();
        assertEquals(2, failed.size());
        assertSame(lines, failed.get(0));
        assertTrue(failed.get(1) instanceof IOException);
        var job = Robolectric.setupService(JobInfoSchedulerService.class);
        // Kind 10 finishes the job without asking for a reschedule.
        run(10, job, null);
        assertTrue(shadowOf(job).getIsJobFinished());
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
    }

    @Test
    public void sentryKinds() throws Exception {
        var p = new PersistingScopeObserver();
        var n = new NdkScopeObserver();
        var file = File.createTempFile("seg", null);
        // Each pair holds the two constructor arguments for one kind, starting at 14, so the
        // sixteen pairs cover kinds 14 to 29 in order.
        Object[][] runs = {{new AnrProfilingIntegration(), new AnrProfileManager()},
                {new io.sentry.android.core.internal.util.SentryFrameMetricsCollector(), NoOpLogger.getInstance()},
                {n, new SpanContext("op")}, {n, new Breadcrumb()}, {n, new User()},
                {file, new io.sentry.android.replay.capture.BufferCaptureStrategy()},
                {(Runnable) () -> { throw new IllegalStateException(); }, new io.sentry.android.replay.util.ReplayExecutorService()},
                {p, new SentryId()}, {p, new Contexts()}, {p, "tx"}, {p, new User()}, {p, SentryLevel.ERROR},
                {p, (Runnable) () -> p.store(file, "run.json")}, {p, new Request()}, {p, List.of("f")}, {p, new Breadcrumb()}};
        // The runnable that throws must not escape run, or the loop would stop with an
        // IllegalStateException before the later kinds.
        for (int k = 0; k < runs.length; k++) run(14 + k, runs[k][0], runs[k][1]);
        // Only the breadcrumb pair reaches the NDK observer's breadcrumbs entry, and its three
        // pairs leave three scope values.
        assertEquals(List.of(runs[3][1]), n.scopeValues.get("breadcrumbs"));
        // The persisting observer's nine pairs give nine stored entries, and the temporary file no
        // longer exists after all the runs.
        assertEquals("9 3 false", p.stored.size() + " " + n.scopeValues.size() + " " + file.exists());
    }
}
