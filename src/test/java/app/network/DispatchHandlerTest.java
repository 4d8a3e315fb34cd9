/*
 * Tests DispatchHandler, which is built from a kind number and a payload and exposes several
 * unrelated methods whose behavior depends on both. The network test runs a local HttpServer that
 * gunzips each request body and answers by path with a gzip JSON body and cookie, a redirect or a
 * 503, then reads back each reply's fields. The other tests feed fixed payloads and check the
 * results through recording lambdas, a dynamic proxy listener, Robolectric's log shadow and Kotlin
 * Result wrappers.
 */
package app.network;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.*;
import java.util.*;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DispatchHandlerTest {
    /**
     * Constructor fixtures for the instance-creation test: one that works, one that throws, one
     * abstract class and one with a private constructor.
     */
    public static class Plain { public int n = 5; }
    public static class Boom { public Boom() { throw new IllegalStateException("boom"); } }
    public abstract static class Abstract { public Abstract() {} }
    static class Hidden { private Hidden() {} }

    @Test
    public void aTurnsMicrosIntoSamplesInsideTheStream() {
        DispatchHandler h = new DispatchHandler(0, new p1.t_2(44100, 100000));
        // The expected values: 1.5 × 44100 = 66150; a far larger input gives 99999, one below the
        // second constructor argument; a negative input gives 0.
        assertEquals(66150, h.a(1_500_000));
        assertEquals(99999, h.a(10_000_000));
        assertEquals(0, h.a(-1_000_000));
    }

    @Test
    public void sendRequestPostsGzipJson() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> seen = new ArrayList<>();
        s.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            // Records each request's Cookie and api key headers with its gunzipped body, in
            // arrival order.
            seen.add(x.getRequestHeaders().getFirst("Cookie") + " " + x.getRequestHeaders().getFirst("X-Goog-Api-Key")
                    + " " + new String(new GZIPInputStream(x.getRequestBody()).readAllBytes()));
            if (p.equals("/ok")) {
                x.getResponseHeaders().add("Content-Encoding", "gzip");
                // Only ab=1, the value after NID= inside a Set-Cookie whose first pair is a=1, is
                // expected back as the cookie.
                x.getResponseHeaders().add("Set-Cookie", "a=1; NID=ab=1; Path=/");
                x.sendResponseHeaders(200, 0);
                try (OutputStream o = new GZIPOutputStream(x.getResponseBody())) {
                    // nextRequestWaitMillis arrives as a JSON string and is expected back as the
                    // long 500.
                    o.write("{\"x\":[1],\"nextRequestWaitMillis\":\"500\"}".getBytes());
                }
            } else {
                // The Location target carries no port, so it is not this server; the test expects
                // a 302 with that URL and no request sent to it.
                if (p.equals("/moved")) x.getResponseHeaders().add("Location", "http://127.0.0.1/ok");
                x.sendResponseHeaders(p.equals("/moved") ? 302 : 503, -1);
            }
            x.close();
        });
        s.start();
        String base = "http://127.0.0.1:" + s.getAddress().getPort();
        HashMap enc = new HashMap();
        // The encoder writes the payload's a field under the key events, which the recorded body
        // shows as {"events":[1,"x"]}.
        enc.put(w4.m_2.class, (b7.a_2) (v, e) -> e.g("events", ((w4.m_2) v).a));
        try {
            v4.b_2 r = send(enc, "old", base + "/ok");
            assertEquals("NID=old key {\"events\":[1,\"x\"]}", seen.get(0));
            assertEquals(Arrays.asList(200, null, 500L, "ab=1"), Arrays.asList(r.code, r.redirect, r.nextRequestMillis, r.cookie));
            r = send(enc, null, base + "/moved");
            assertEquals(Arrays.asList(302, new URL("http://127.0.0.1/ok"), 0L, null), Arrays.asList(r.code, r.redirect, r.nextRequestMillis, r.cookie));
            r = send(enc, null, base + "/busy");
            assertEquals(Arrays.asList(503, null, 0L, null), Arrays.asList(r.code, r.redirect, r.nextRequestMillis, r.cookie));
            assertEquals("null key {\"events\":[1,\"x\"]}", seen.get(2));
            // With no encoder registered, encoding fails before anything is sent and the reply is
            // code 400, which is why only three requests reach the server.
            assertEquals(400, send(new HashMap(), null, base + "/ok").code);
            assertEquals(3, seen.size());
        } finally {
            s.stop(0);
        }
        // A port that was bound and then closed refuses connections; this is expected to come back
        // as code 500 rather than as an exception.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertEquals(500, send(enc, null, "http://127.0.0.1:" + closed.getLocalPort() + "/").code);
    }

    private static v4.b_2 send(HashMap enc, String cookie, String url) throws Exception {
        // Fallback encoder that throws for any type without an entry in enc.
        b7.a_2 none = (v, e) -> { throw new z6.b_2("no encoder for " + v.getClass()); };
        v4.c_2 config = new v4.c_2(new o7.c_2(new b7.d_2(enc, new HashMap(), none, true)), 5000);
        return new DispatchHandler(0, config).sendRequest(new m7.x_2(cookie, new URL(url), new w4.m_2(List.of(1, "x")), "key"));
    }

    @Test
    public void cSplitsSeiMessagesOnlyForKind20() {
        List<String> got = new ArrayList<>();
        w2.b0_2 reader = new w2.b0_2(List.of((b, t) -> got.add(t + ":" + new String(b))));
        // With kind 20 the buffer reaches the reader as two pieces, both tagged 7; with another
        // kind the whole buffer goes out once, tagged 8.
        new DispatchHandler(20, reader).c(7, new n0.u_2(new byte[]{4, 2, 'h', 'i', 5, 1, 'x'}));
        new DispatchHandler(0, reader).c(8, new n0.u_2("cc".getBytes()));
        assertEquals(List.of("7:hi", "7:x", "8:cc"), got);
    }

    @Test
    public void dMakesInstancesOrExplainsWhy() throws Exception {
        // Kind 11 calls the given constructor, so the field initializer runs and n is 5. Kind 0
        // with a class gives n as 0, so that instance is made without running any constructor.
        assertEquals(5, ((Plain) new DispatchHandler(11, Plain.class.getConstructor()).d()).n);
        assertEquals(0, ((Plain) new DispatchHandler(0, Plain.class).d()).n);
        // Failures come back wrapped in RuntimeException: the constructor's own exception becomes
        // the cause, with the constructor named in the message, while the abstract and private
        // cases carry InstantiationException and IllegalAccessException.
        RuntimeException e = assertThrows(RuntimeException.class, () -> new DispatchHandler(11, Boom.class.getConstructor()).d());
        assertEquals("Failed to invoke constructor 'app.network.DispatchHandlerTest$Boom()' with no args", e.getMessage());
        assertEquals("boom", e.getCause().getMessage());
        e = assertThrows(RuntimeException.class, () -> new DispatchHandler(11, Abstract.class.getConstructor()).d());
        assertTrue(e.getCause() instanceof InstantiationException);
        e = assertThrows(RuntimeException.class, () -> new DispatchHandler(11, Hidden.class.getDeclaredConstructor()).d());
        assertTrue(e.getCause() instanceof IllegalAccessException);
        e = assertThrows(RuntimeException.class, () -> new DispatchHandler(0, Runnable.class).d());
        assertTrue(e.getMessage().startsWith("Unable to create instance of interface java.lang.Runnable."));
    }

    @Test
    public void invokeDeliversEachEvent() {
        List<Object> calls = new ArrayList<>();
        k0.k0_2 listener = (k0.k0_2) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{k0.k0_2.class},
                (p, m, a) -> { calls.add(m.getName()); calls.add(a[0]); return null; });
        k0.c0_2 meta = new k0.c0_2();
        u_2 player = new u_2();
        // Kind 3 with the player is expected to deliver the object placed in player.s.R, not the
        // player itself.
        player.s.R = meta;
        Object[] payloads = {meta, new k0.e(), new m0.c_2(), player, new k0.e0_2(), List.of()};
        for (int k = 0; k < 6; k++) new DispatchHandler(k, payloads[k]).invoke(listener);
        assertEquals(Arrays.asList("q", meta, "E", payloads[1], "s", payloads[2], "q", meta, "p", payloads[4], "v", payloads[5]), calls);

        s0.i_2 stats = new s0.i_2();
        k0.h0_2 error = new k0.h0_2();
        new DispatchHandler(8, error).invoke(stats);
        // The expected 4 and 5 equal the sums of the first and second values of the two pairs, 3+1
        // and 4+1.
        new DispatchHandler(9, new c_2(3, 4)).invoke(stats);
        new DispatchHandler(9, new c_2(1, 1)).invoke(stats);
        new DispatchHandler(null, null, new e1.g_2("format"), null, false).invoke(stats);
        assertEquals(Arrays.asList(error, 4L, 5L, "format"), Arrays.asList(stats.o, stats.y, stats.z, stats.w));
        // Kind 10 with a null target throws NullPointerException.
        assertThrows(NullPointerException.class, () -> new DispatchHandler(10, new e1.g_2("format")).invoke(null));
    }

    @Test
    public void encodeBitmapPngResumesWithBytesOrFailure() {
        t9.u_2 done = new t9.u_2();
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // The encoded bytes hold the PNG signature text at offset 1, and the bitmap is recycled
        // afterward.
        new DispatchHandler(0, done).encodeBitmapPng(bitmap);
        assertEquals("PNG", new String((byte[]) done.a, 1, 3));
        assertTrue(bitmap.isRecycled());
        t9.u_2 failed = new t9.u_2();
        // A null bitmap resumes with a Result.Failure whose exception holds the text Snapshot
        // failure.
        new DispatchHandler(0, failed).encodeBitmapPng(null);
        assertEquals("Snapshot failure", ((t9.h_2) ((Result.Failure) failed.a).exception).s);
    }

    @Test
    public void zRegistersDartInstancesAndWrapsErrors() {
        y3.c_2 manager = new y3.c_2();
        z3.c_2 api = new z3.c_2(new z3.c_2.Registrar(manager));
        List<Object> replies = new ArrayList<>();
        // The first list element is the identifier an instance is stored under in the manager's
        // strong map; each success replies with a one-element list holding null.
        new DispatchHandler(26, api).z(List.of(1L), replies::add);
        new DispatchHandler(0, api).z(List.of(2L, 1.0, 2.0, 3.0, 4.0), replies::add);
        // Identifier 2 is already taken, so the reply is an error list with the exception's simple
        // class name first and a cause and stack trace text third.
        new DispatchHandler(26, api).z(List.of(2L), replies::add);
        assertSame(api, ((z3.b_2) manager.strong.get(1L)).api);
        y3.i_2 bounds = (y3.i_2) manager.strong.get(2L);
        assertEquals(List.of(1.0, 2.0, 3.0, 4.0), List.of(bounds.a, bounds.b, bounds.c, bounds.d));
        assertEquals(Collections.singletonList(null), replies.get(0));
        assertEquals(Collections.singletonList(null), replies.get(1));
        List<?> error = (List<?>) replies.get(2);
        assertEquals("IllegalArgumentException", error.get(0));
        assertTrue(((String) error.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalArgumentException"));
        // An Integer where a Long is expected throws ClassCastException out of the call instead of
        // replying, so replies stays at 3.
        assertThrows(ClassCastException.class, () -> new DispatchHandler(26, api).z(List.of(3), replies::add));
        assertEquals(3, replies.size());
    }

    @Test
    public void fTurnsDartRepliesIntoResults() {
        List<Object> got = new ArrayList<>();
        Function1<Object, Unit> callback = r -> { got.add(((da.f_2) r).a); return Unit.INSTANCE; };
        DispatchHandler h = new DispatchHandler(0, callback);
        // A one-null list is a success and a three-string list becomes an error with code, message
        // and details. Any other reply becomes a channel-error whose message mentions
        // GeographicBounds.pigeon_newInstance.
        h.f(Collections.singletonList(null));
        h.f(List.of("bad", "no", "details"));
        h.f("garbled");
        assertSame(Unit.INSTANCE, got.get(0));
        y3.a_2 error = (y3.a_2) ((Result.Failure) got.get(1)).exception;
        assertEquals(List.of("bad", "no", "details"), List.of(error.s, error.t, error.u));
        error = (y3.a_2) ((Result.Failure) got.get(2)).exception;
        assertEquals("channel-error", error.s);
        assertTrue(error.t.contains("GeographicBounds.pigeon_newInstance"));

        // With kind 23 a garbled reply is only logged under the PigeonProxyApiRegistrar tag,
        // naming the identifier 9.
        new DispatchHandler(23, new e7.l_2(9)).f("garbled");
        assertEquals("Failed to remove Dart strong reference with identifier: 9", ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").get(0).msg);
    }
}
