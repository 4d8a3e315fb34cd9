/*
 * Implements several unrelated callback interfaces, and each method casts payload to the type its
 * case expects, so a kind and payload that do not match fail with ClassCastException only when
 * that callback fires. The bodies do the following: POST gzipped JSON and turn the status,
 * redirect and cookie into a result record; build objects by reflection; push event data into
 * listeners or analytics state; turn a bitmap into PNG bytes for a coroutine; serve Flutter
 * call-ringing methods; and register instances or decode replies for message-channel calls.
 * Instances hold only two final fields and share no state.
 */
package app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.priberix.ring.CallMessage;
import app.priberix.ring.CallNotifier;
import app.priberix.ring.CallPlugin;
import app.device.VoicePlayer;

// One class for many small callbacks; `kind` selects which body runs.
public final class DispatchHandler implements n0.k_2, s7.p_2, io.flutter.plugin.common.MethodChannel.MethodCallHandler, p1.h_2, o0.t_2, l9.c_2, l9.b_2 {
    /**
     * Selects the body inside each multi-case method. Nothing validates it here, and any value a
     * switch does not list falls to that switch's default branch. Methods a, sendRequest and
     * encodeBitmapPng ignore it.
     */
    public final int kind;
    /**
     * Single argument for whichever body kind selects. Its runtime type must match the cast made
     * in that body.
     */
    public final Object payload;

    // Only the load data is kept.
    public DispatchHandler(s0.a_2 eventTime, h1.v_2 loadEventInfo, e1.g_2 mediaLoadData, IOException error, boolean wasCanceled) {
        // Kind 10 is not listed in invoke, so it reaches the default branch there, which copies
        // the load data's s field into the receiver's w.
        this.kind = 10;
        this.payload = mediaLoadData;
    }

    /**
     * Scales a position in microseconds by source.e per second, then clamps it into 0..j-1. With e
     * = 30 and j = 100, 2,500,000 gives 2500000*30/1000000 = 75, while 5,000,000 gives 150 and
     * clamps to 99. The multiplication happens before the integer division, so fractions are
     * dropped only at the end. If j is 0, the range is empty and coerceIn throws
     * IllegalArgumentException.
     */
    @Override
    public long a(long positionUs) {
        p1.t_2 source = (p1.t_2) this.payload;
        return kotlin.ranges.RangesKt.coerceIn(positionUs * source.e / 1000000L, 0, source.j - 1);
    }

    /**
     * Posts the request's payload as gzip-compressed JSON and maps the outcome into a record of
     * status, redirect URL, a long read from the body, and cookie. Connection and encoding
     * failures while writing become synthetic 500 and 400 results instead of exceptions. Failures
     * while opening the connection or reading the response still propagate as IOException.
     */
    public v4.b_2 sendRequest(m7.x_2 request) throws IOException {
        v4.c_2 transportConfig = (v4.c_2) this.payload;
        URL requestUrl = (URL) request.u;
        String TAG = "CctTransportBackend";
        String LOGTAG = w5.f_2.R(TAG);
        // The URL is only formatted when info logging is enabled.
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, String.format("Making request to: %s", requestUrl));
        }
        HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
        // The connect timeout is fixed at 30 seconds. The read timeout comes from config field g,
        // in milliseconds as HttpURLConnection expects.
        connection.setConnectTimeout(30_000);
        connection.setReadTimeout(transportConfig.g);
        connection.setDoOutput(true);
        // Redirects are not followed, so a 301, 302 or 307 is handed back below with its Location
        // URL rather than silently re-posted.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/5.0.0 android/");
        // The body is always written through a GZIPOutputStream below, so this header must stay in
        // step with that wrapping.
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String cookie = (String) request.t;
        if (cookie != null) {
            // Only the NID cookie is sent, built from the value stored on the request. The
            // response parsing below extracts the same name.
            connection.setRequestProperty("Cookie", "NID=".concat(cookie));
        }
        String apiKey = (String) request.w;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Try-with-resources closes the gzip stream first, which writes its trailer, and then the
        // connection stream.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream gzippedOutputStream = new GZIPOutputStream(outputStream)) {
            o7.c_2 encoderConfig = transportConfig.a;
            w4.m_2 eventPayload = (w4.m_2) request.v;
            OutputStreamWriter writer = new OutputStreamWriter(gzippedOutputStream);
            BufferedWriter buffer = new BufferedWriter(writer);
            b7.d_2 settings = (b7.d_2) encoderConfig.s;
            b7.e encoder = new b7.e(buffer, settings.a, settings.b, settings.c, settings.d);
            encoder.f(eventPayload);
            encoder.h();
            // Pushes buffered characters from the BufferedWriter into the gzip stream before the
            // resources close. The writers themselves are never closed, so without this flush the
            // compressed body could be cut short.
            encoder.b.flush();
        } catch (ConnectException | UnknownHostException ex) {
            w5.f_2.K(TAG, "Couldn't open connection, returning with 500", ex);
            return new v4.b_2(500, null, 0L, null);
        } catch (z6.b_2 | IOException ex) {
            w5.f_2.K(TAG, "Couldn't encode request, returning with 400", ex);
            return new v4.b_2(400, null, 0L, null);
        }
        // Reading the status sits outside both catches, so an IOException here reaches the caller.
        int responseCode = connection.getResponseCode();
        LOGTAG = w5.f_2.R(TAG);
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, String.format("Status Code: %d", responseCode));
        }
        w5.f_2.C(TAG, "Content-Type: %s", connection.getHeaderField("Content-Type"));
        w5.f_2.C(TAG, "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        // A redirect returns at once, and no body is read.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String header = connection.getHeaderField("Location");
            return new v4.b_2(responseCode, new URL(header), 0L, null);
        }
        // Every other non-200 code, including other 2xx and 3xx codes, returns with the code
        // alone.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            return new v4.b_2(responseCode, null, 0L, null);
        }
        // The body is decompressed only when the response labels it gzip. Otherwise the raw stream
        // is read as is.
        try (InputStream inputStream = connection.getInputStream();
             InputStream inputStreamToUse = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                     ? new GZIPInputStream(inputStream)
                     : inputStream) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStreamToUse);
            // Parses the body and keeps only its field a, which becomes the third value of the
            // result.
            long nextRequestMillis = w4.u_2.a(new BufferedReader(inputStreamReader)).a;
            String responseHeaderCookie = null;
            // Scans Set-Cookie for the first NID pair. For "NID=abc=1; Path=/", splitting on
            // semicolons gives "NID=abc=1" and " Path=/". After trimming, a split with limit 2
            // yields name NID and value "abc=1", so an equals sign inside the value survives.
            // Parts without "=" fail the length check. With no NID, the cookie stays null.
            String rawSetCookie = connection.getHeaderField("Set-Cookie");
            if (rawSetCookie != null) {
                String[] cookieParts = rawSetCookie.split(";");
                for (String part : cookieParts) {
                    String[] nameAndValue = part.trim().split("=", 2);
                    if (nameAndValue.length == 2 && nameAndValue[0].equals("NID")) {
                        responseHeaderCookie = nameAndValue[1];
                        break;
                    }
                }
            }
            return new v4.b_2(responseCode, null, nextRequestMillis, responseHeaderCookie);
        }
    }

    /**
     * Kind 20 forwards time, listener and the payload's c to p1.b_2.f. Every other kind passes the
     * same arguments to p1.b_2.g.
     */
    @Override
    public void c(long time, n0.u_2 listener) {
        switch(this.kind) {
            case 20:
                p1.b_2.f(time, listener, ((w2.b0_2) this.payload).c);
                return;
            default:
                p1.b_2.g(time, listener, ((w2.b0_2) this.payload).c);
                return;
        }
    }

    /**
     * Kind 11 calls the payload Constructor with no arguments. Any other kind passes the payload
     * Class to s7.v_2.a.a. The error texts describe the constructor through v7.c_2.b.
     */
    @Override
    public Object d() {
        switch (this.kind) {
            case 11: {
                Constructor constructor = (Constructor) this.payload;
                Object instance = null;
                try {
                    instance = constructor.newInstance((Object[]) null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + v7.c_2.b(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // Passes the cause unwrapped from InvocationTargetException, so the report
                    // shows the constructor's own exception rather than the reflective wrapper.
                    m7.e.k("Failed to invoke constructor '" + v7.c_2.b(constructor) + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    f6.g_2 accessHelper = v7.c_2.a;
                    m7.e.k("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                }
                return instance;
            }
            default: {
                final Class<?> rawType = (Class<?>) this.payload;
                try {
                    // Any Exception from this creator, checked or not, is rethrown wrapped with a
                    // message naming the raw type.
                    return s7.v_2.a.a(rawType);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + rawType + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
            }
        }
    }

    /**
     * Kinds 0 to 5 call a method on a k0.k0_2 receiver, while 8, 9 and the default update fields
     * of an s0.i_2 receiver. Kinds 6 and 7 are not listed and reach the default, so their payload
     * must be an e1.g_2.
     */
    @Override
    public void invoke(Object receiver) {
        switch( this.kind) {
        case 0:
            k0.c0_2 value0 = (k0.c0_2) this.payload;
            ((k0.k0_2) receiver).q(value0);
            return;
        case 1:
            k0.e value1 = (k0.e) this.payload;
            ((k0.k0_2) receiver).E(value1);
            return;
        case 2:
            m0.c_2 value2 = (m0.c_2) this.payload;
            ((k0.k0_2) receiver).s(value2);
            return;

        case 3:
            u_2 value3 = (u_2) this.payload;
            ((k0.k0_2) receiver).q(value3.s.R);
            return;

        case 4:
            k0.e0_2 value4 = (k0.e0_2) this.payload;
            ((k0.k0_2) receiver).p(value4);
            return;

        case 5:
            List value5 = (List) this.payload;
            ((k0.k0_2) receiver).v(value5);
            return;

        case 8:
            k0.h0_2 value8 = (k0.h0_2) this.payload;
            ((s0.i_2) receiver).o = value8;
            return;

        case 9:
            c_2 value9 = (c_2) this.payload;
            s0.i_2 analytics = ((s0.i_2) receiver);
            // Accumulates rather than replaces: g adds into y and e adds into z. Two calls with g
            // = 3 raise y by 6.
            analytics.y += value9.g;
            analytics.z += value9.e;
            return;

        default:
            e1.g_2 value = (e1.g_2) this.payload;
            s0.i_2 analyticsState = ((s0.i_2) receiver);
            // Calling getClass() throws NullPointerException on a null receiver before w is
            // written.
            analyticsState.getClass();
            analyticsState.w = value.s;
            return;
        }
    }

    /**
     * Completes the continuation held in payload. A non-null bitmap is compressed to PNG and
     * resumed with the bytes. A null bitmap resumes with a failure holding a code, message and
     * null details. PNG is lossless, so Android ignores the quality argument of 100. The bitmap is
     * recycled after encoding, so callers must not draw it afterwards.
     */
    public void encodeBitmapPng(Bitmap bitmap) {
        kotlin.coroutines.Continuation continuation = (t9.u_2) this.payload;
        if (bitmap != null) {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteOut);
            byte[] byteArray = byteOut.toByteArray();
            bitmap.recycle();
            continuation.resumeWith(byteArray);
            return;
        }
        t9.h_2 newError = new t9.h_2("Snapshot failure", "Unable to take snapshot", null);
        continuation.resumeWith(new kotlin.Result.Failure(newError));
    }

    /**
     * Kind 14 serves call-ringing methods against the CallPlugin payload, and any other kind hands
     * the call to a VoicePlayer payload. Unknown method names get notImplemented.
     */
    @Override
    public void onMethodCall(final io.flutter.plugin.common.MethodCall call, final io.flutter.plugin.common.MethodChannel.Result result) {
        switch(this.kind) {
            case 14:
                final CallPlugin plugin = (CallPlugin) this.payload;
                try {
                    final String method = call.method;
                    final Object key;
                    switch (method) {
                        case "configure": {
                            final HashMap args = CallPlugin.callArguments(call);
                            // The key comes from anonKey when that entry is non-null, else from
                            // anon. For example, {url: u, anon: k} saves k. A null url or key is
                            // stored as null, not the text "null", because String.valueOf runs
                            // only on non-null values.
                            key = args.get(args.get("anonKey") == null ? "anon" : "anonKey");
                            CallNotifier.saveCredentials(plugin.context, (args.get("url") == null ? null : String.valueOf(args.get("url"))), (key == null ? null : String.valueOf(key)));
                            result.success(true);
                            break;
                        }
                        case "owns": {
                            result.success(CallNotifier.isRinging(plugin.context, CallPlugin.callIdOf(call)));
                            break;
                        }
                        case "takeOver": {
                            final String callId = CallPlugin.callIdOf(call);
                            // Ownership is read before stopRinging, so the reply tells whether
                            // this side was ringing at the moment of takeover.
                            final boolean owned = CallNotifier.isRinging(plugin.context, callId);
                            CallNotifier.stopRinging(callId, "the app took it over", false);
                            result.success(owned);
                            break;
                        }
                        case "pending": {
                            result.success(CallNotifier.takePendingCalls(plugin.context));
                            break;
                        }
                        case "canFullScreen": {
                            result.success(CallNotifier.canUseFullScreen(plugin.context));
                            break;
                        }
                        case "requestUnlock": {
                            plugin.dismissKeyguard(result);
                            break;
                        }
                        case "readiness": {
                            result.success(CallNotifier.diagnostics(plugin.context));
                            break;
                        }
                        case "openFullScreenSettings": {
                            result.success(CallNotifier.openNotificationSettings(plugin.activity, plugin.context));
                            break;
                        }
                        // Answers null without touching any state.
                        case "voipToken": {
                            result.success(null);
                            break;
                        }
                        case "answered": {
                            CallNotifier.answer(plugin.context, CallPlugin.callIdOf(call));
                            result.success(true);
                            break;
                        }
                        // Answers true without changing anything.
                        case "setMuted": {
                            result.success(true);
                            break;
                        }
                        case "ended": {
                            final Context context = plugin.context;
                            final String callId = CallPlugin.callIdOf(call);
                            // The notification is cleared and the ring hold released even when no
                            // call id was sent. Ringing and the pending entry are removed only for
                            // a known id.
                            CallNotifier.clearNotification(context);
                            if (callId != null) {
                                CallNotifier.stopRinging(callId, "over", true);
                                CallNotifier.removePending(callId);
                            }
                            CallNotifier.setRingHold(false);
                            result.success(true);
                            break;
                        }
                        case "handOver": {
                            // Builds a message from the raw arguments, the caller role stored for
                            // this context and the current wall-clock time, then replies with
                            // whatever handOver returns.
                            result.success(CallNotifier.handOver(plugin.context, CallMessage.fromRawPayload(CallPlugin.callArguments(call), CallNotifier.callerRole(plugin.context), System.currentTimeMillis())));
                            break;
                        }
                        default:
                            result.notImplemented();
                    }
                } catch (Exception ex) {
                    // Any Exception from a branch, including a bad cast of an argument, is logged
                    // and answered as error code call_system with the exception text.
                    Log.w("GzCall", "system " + call.method + ": " + ex);
                    result.error("call_system", String.valueOf(ex), null);
                }
                break;

            default:
                ((VoicePlayer) this.payload).handleMethodCall(call, result);
                break;
        }
    }

    /**
     * The message must be a list whose first entry is a Long identifier. Kind 26 registers a new
     * z3.b_2 under that identifier. Other kinds read Doubles at positions 1 to 4 and register a
     * y3.i_2 built from them in that order. The reply is a one-element list holding null on
     * success, or a three-element list on failure.
     */
    @Override
    public void z(final Object message, final k9.b_2 reply) {
        switch (this.kind) {
            case 26: {
                final z3.c_2 api = (z3.c_2) this.payload;
                final List args = (List) message;
                // These casts run before the try, so a message with a different number type throws
                // ClassCastException here instead of producing an error reply.
                final long identifier = (Long) args.get(0);
                List wrapped;
                try {
                    final y3.c_2 registrar = (y3.c_2) api.a.c;
                    final z3.b_2 instance = new z3.b_2(api);
                    registrar.d();
                    registrar.b(identifier, instance);
                    wrapped = Collections.singletonList(null);
                } catch (Throwable t) {
                    // Typed errors keep their own three fields. Any other Throwable becomes its
                    // simple class name, its toString, and one text joining cause and stack trace.
                    if (t instanceof y3.a_2) {
                        final y3.a_2 pigeonError = (y3.a_2) t;
                        wrapped = Arrays.asList(new Object[]{pigeonError.s, pigeonError.t, pigeonError.u});
                    } else {
                        wrapped = Arrays.asList(new String[]{t.getClass().getSimpleName(), t.toString(), l0.d_2.i("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                    }
                }
                reply.f(wrapped);
                return;
            }

            default: {
                final z3.c_2 api = (z3.c_2) this.payload;
                final List args = (List) message;
                final long identifier = (Long) args.get(0);
                final double firstCoordinate = (Double) args.get(1);
                final double secondCoordinate = (Double) args.get(2);
                final double thirdCoordinate = (Double) args.get(3);
                final double fourthCoordinate = (Double) args.get(4);
                List wrapped;
                try {
                    final y3.c_2 registrar = (y3.c_2) api.a.c;
                    final y3.i_2 bounds = new y3.i_2(firstCoordinate, secondCoordinate, thirdCoordinate, fourthCoordinate);
                    registrar.d();
                    registrar.b(identifier, bounds);
                    wrapped = Collections.singletonList(null);
                } catch (Throwable t) {
                    if (t instanceof y3.a_2) {
                        final y3.a_2 pigeonError = (y3.a_2) t;
                        wrapped = Arrays.asList(new Object[]{pigeonError.s, pigeonError.t, pigeonError.u});
                    } else {
                        wrapped = Arrays.asList(new String[]{t.getClass().getSimpleName(), t.toString(), l0.d_2.i("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                    }
                }
                reply.f(wrapped);
                return;
            }
        }
    }

    /**
     * Decodes the reply to an outgoing channel call. A List with more than one entry is read as
     * code, message and details and becomes an error, for example ["bad", "msg", null] gives code
     * bad. A list of zero or one entry counts as success. A non-List value means the channel was
     * unreachable, and a channel-error naming that channel is built instead.
     */
    @Override
    public void f(final Object value) {
        switch(this.kind) {
            case 23: {
                // Kind 23 only logs, naming the payload's identifier t on an error reply or an
                // unreachable channel. A success reply causes no action.
                final long identifier = ((e7.l_2) this.payload).t;
                if (value instanceof List) {
                    final List list = (List) value;
                    if (list.size() > 1) {
                        final String code = (String) list.get(0);
                        final String message = (String) list.get(1);
                        final String details = (String) list.get(2);
                        final y3.a_2 pigeonError = new y3.a_2(code, message, details);
                        new kotlin.Result.Failure(pigeonError);
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                    }
                } else {
                    final y3.a_2 pigeonError = new y3.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.PigeonInternalInstanceManager.removeStrongReference'.", "");
                    new kotlin.Result.Failure(pigeonError);
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                }
                return;
            }

            // Kinds 24, 25 and 27 and the default share one shape and differ only in the channel
            // named in the connection error. Each wraps Unit or the failure in da.f_2 and passes
            // it to the payload function, so the function is called once per reply.
            case 24: {
                final kotlin.jvm.functions.Function1 f = (kotlin.jvm.functions.Function1) this.payload;
                if (value instanceof List) {
                    final List list = (List) value;
                    if (list.size() > 1) {
                        final String code = (String) list.get(0);
                        final String message = (String) list.get(1);
                        final String details = (String) list.get(2);
                        y3.a_2 pigeonError = new y3.a_2(code, message, details);
                        kotlin.Result.Failure result = new kotlin.Result.Failure(pigeonError);
                        f.invoke(new da.f_2(result));
                    } else {
                        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
                        f.invoke(new da.f_2(unit));
                    }
                } else {
                    y3.a_2 pigeonError = new y3.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Address.pigeon_newInstance'.", "");
                    kotlin.Result.Failure result = new kotlin.Result.Failure(pigeonError);
                    f.invoke(new da.f_2(result));
                }
                return;
            }

            case 25: {
                final kotlin.jvm.functions.Function1 f = (kotlin.jvm.functions.Function1) this.payload;
                if (value instanceof List) {
                    final List list = (List) value;
                    if (list.size() > 1) {
                        final String code = (String) list.get(0);
                        final String message = (String) list.get(1);
                        final String details = (String) list.get(2);
                        y3.a_2 pigeonError = new y3.a_2(code, message, details);
                        kotlin.Result.Failure result = new kotlin.Result.Failure(pigeonError);
                        f.invoke(new da.f_2(result));
                    } else {
                        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
                        f.invoke(new da.f_2(unit));
                    }
                } else {
                    y3.a_2 pigeonError = new y3.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Build.pigeon_newInstance'.", "");
                    kotlin.Result.Failure result = new kotlin.Result.Failure(pigeonError);
                    f.invoke(new da.f_2(result));
                }
                return;
            }

            case 27: {
                final kotlin.jvm.functions.Function1 f = (kotlin.jvm.functions.Function1) this.payload;
                if (value instanceof List) {
                    final List list = (List) value;
                    if (list.size() > 1) {
                        final String code = (String) list.get(0);
                        final String message = (String) list.get(1);
                        final String details = (String) list.get(2);
                        y3.a_2 pigeonError = new y3.a_2(code, message, details);
                        kotlin.Result.Failure result = new kotlin.Result.Failure(pigeonError);
                        f.invoke(new da.f_2(result));
                    } else {
                        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
                        f.invoke(new da.f_2(unit));
                    }
                } else {
                    y3.a_2 pigeonError = new y3.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Geocoder.pigeon_newInstance'.", "");
                    kotlin.Result.Failure result = new kotlin.Result.Failure(pigeonError);
                    f.invoke(new da.f_2(result));
                }
                return;
            }

            default: {
                final kotlin.jvm.functions.Function1 f = (kotlin.jvm.functions.Function1) this.payload;
                if (value instanceof List) {
                    final List list = (List) value;
                    if (list.size() > 1) {
                        final String code = (String) list.get(0);
                        final String message = (String) list.get(1);
                        final String details = (String) list.get(2);
                        y3.a_2 pigeonError = new y3.a_2(code, message, details);
                        kotlin.Result.Failure result = new kotlin.Result.Failure(pigeonError);
                        f.invoke(new da.f_2(result));
                    } else {
                        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
                        f.invoke(new da.f_2(unit));
                    }
                } else {
                    y3.a_2 pigeonError = new y3.a_2("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.GeographicBounds.pigeon_newInstance'.", "");
                    kotlin.Result.Failure result = new kotlin.Result.Failure(pigeonError);
                    f.invoke(new da.f_2(result));
                }
                return;
            }
        }
    }

    /**
     * Stores kind and payload as given, and nothing checks that they match.
     */
    public DispatchHandler(int kind, Object payload){
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Same as the two-argument constructor with the arguments reordered. The event time is
     * accepted and dropped.
     */
    public DispatchHandler(s0.a_2 eventTime, Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }
}
