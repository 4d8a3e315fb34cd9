/*
 * Runs one of many deferred actions chosen by an integer kind, with two untyped fields holding
 * that action's target and argument. Each kind casts first and second to its own types and makes
 * one call. Kind 8 is the exception: it handles one RTSP message already split into lines. A
 * server response is matched to its pending request by CSeq and drives the session's state,
 * redirects, authentication, keep-alive and playback callbacks; a server request gets a 405 reply.
 * Kind 9 writes bytes to a stream and passes the message field to the writer's listener if the
 * write throws.
 */
package app.handlers;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.net.Uri;
import android.util.SparseArray;

import app.bridge.LogSink;
import io.flutter.plugin.common.MethodChannel;
import app.calls.TextJoiner;
import io.flutter.plugin.common.EventChannel;
import app.checks.Require;
import app.common.Conversions;
import app.common.ValueConsumer;
import app.credentials.Credentials;
import app.dispatch.MessageHandler;
import app.immutable.ArrayBackedList;
import app.immutable.FixedList;
import app.immutable.FixedListBuilder;
import app.immutable.FixedListCursor;
import app.immutable.FixedMap;
import app.immutable.MultiMap;
import app.media.ContentException;
import app.messaging.Failures;
import app.network.EventBundle;
import app.player.SourceHolder;
import app.rtsp.DataTriple;
import app.rtsp.DescriptionParser;
import app.rtsp.KeepAliveTask;
import app.rtsp.PendingRequest;
import app.rtsp.PlayRange;
import app.rtsp.RtpInfo;
import app.rtsp.RtspHeaderBlock;
import app.rtsp.RtspMessages;
import app.rtsp.RtspSession;
import app.rtsp.SessionHeader;
import app.rtsp.SessionListener;
import app.rtsp.StreamWriter;
import app.rtsp.TransportException;
import app.tasks.TaskChannel;
import app.tasks.TaskEvent;
import app.tracks.TrackInfo;

import com.cloudwebrtc.webrtc.audio.AudioSwitchManager;
import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import io.sentry.Breadcrumb;
import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.SpanContext;
import io.sentry.android.core.anr.AnrProfileManager;
import io.sentry.android.core.anr.AnrProfilingIntegration;
import io.sentry.android.core.internal.util.SentryFrameMetricsCollector;
import io.sentry.android.ndk.NdkScopeObserver;
import io.sentry.android.replay.capture.BufferCaptureStrategy;
import io.sentry.android.replay.util.ReplayExecutorService;
import io.sentry.cache.PersistingScopeObserver;
import io.sentry.protocol.Contexts;
import io.sentry.protocol.Request;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.User;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch taken in run; any value above 28, and any negative value, reaches the
     * final else branch.
     */
    public final int kind;
    /**
     * Target of the action; its runtime type depends on kind, and run casts it without checking,
     * so a mismatched pairing fails with ClassCastException.
     */
    public final Object first;
    /**
     * Argument of the action, cast per kind like first.
     */
    public final Object second;
    /**
     * Read only by the kind 9 branch, which hands it to onSendingFailed.
     */
    public final List message;

    /**
     * Always kind 9. The list is the message's lines, handed to the writer's listener if the write
     * fails.
     */
    public DispatchRunnable(StreamWriter writer, byte[] data, List message) {
        this.kind = 9;
        this.first = writer;
        this.second = data;
        this.message = message;
    }

    @Override  /* java.lang.Runnable */
    public final void run() {
        int kind = this.kind;
        if (kind == 0) {
            CodecSession session = (CodecSession) this.first;
            DispatchRunnable next = (DispatchRunnable) this.second;
            // The codec is prepared before the lock is taken, so only the queue reset and the
            // follow-up runnable happen under the callback's lock.
            session.codec.prepare();
            CodecCallback callback = session.callback;
            // Holding callback.lock across both steps means no other code synchronized on that
            // lock sees the cleared queues before next has run.
            synchronized (callback.lock) {
                callback.clearQueues();
                next.run();
            }
        } else if (kind == 1) {
            StateHolder holder = (StateHolder) this.first;
            // Resolves the bundle against the holder's current value, passing 0 as the last
            // argument, and publishes the result through latest.
            holder.latest.set(holder.resolve((EventBundle) this.second, holder.current, 0));
        } else if (kind == 2) {
            ((MethodChannel.Result) this.first).success((LinkedHashMap) this.second);
        } else if (kind == 3) {
            TaskChannel channel = (TaskChannel) this.first;
            TaskEvent event = (TaskEvent) this.second;
            EventChannel.EventSink sink = channel.sink;
            // With no sink attached the event payload is dropped, not queued.
            if (sink != null) {
                sink.success(event.payload);
            }
        } else if (kind == 4) {
            ((MethodChannel.Result) this.first).error("stopLocalRecording", ((Throwable) this.second).getMessage(), null);
        } else if (kind == 5) {
            // Kinds 5, 6 and 7 only forward both fields to a static method of the named class.
            AudioSwitchManager.a((AudioSwitchManager) this.first, (Class) this.second);
        } else if (kind == 6) {
            AnyThreadResult.b((AnyThreadResult) this.first, this.second);
        } else if (kind == 7) {
            AnyThreadSink.a((AnyThreadSink) this.first, this.second);
        } else if (kind == 8) {
            MessageHandler handler = (MessageHandler) this.first;
            FixedList lines = (FixedList) this.second;
            RtspSession session = (RtspSession) handler.client;
            // getClass() here and in similar lines below serves as a null check, throwing
            // NullPointerException before any field is read.
            session.getClass();
            DataTriple sender = session.messageSender;
            SparseArray pending = session.pendingRequests;
            Pattern statusLine = RtspMessages.STATUS_LINE;
            // The first line decides the branch: a status-line match means a reply to one of our
            // requests, anything else is treated as a request from the server.
            if (statusLine.matcher((CharSequence) lines.get(0)).matches()) {
                // Response from the server
                Matcher matcher = statusLine.matcher((CharSequence) lines.get(0));
                Require.argument(matcher.matches());
                String statusText = matcher.group(1);
                statusText.getClass();
                int status = Integer.parseInt(statusText);
                // Line layout is status line, header lines, one empty line, then body lines. For
                // ["RTSP/1.0 200 OK", "CSeq: 3", "", "v=0"], indexOf is 2, headers are ["CSeq: 3"]
                // and the body is "v=0".
                int indexOf = lines.indexOf("");
                // Rejects a message with no blank separator (indexOf -1) or with the blank as its
                // first line (indexOf 0).
                Require.argument(indexOf > 0);
                List list = lines.subList(1, indexOf);
                HeaderBuilder builder = new HeaderBuilder(10);
                builder.addAll(list);
                RtspHeaderBlock headers = new RtspHeaderBlock(builder);
                String separator = RtspMessages.LINE_SEPARATOR;
                TextJoiner joiner = new TextJoiner(separator);
                // Moves past the blank line so the body starts on the next line; multi-line bodies
                // are rejoined with the RTSP line separator.
                indexOf++;
                String body = joiner.join(lines.subList(indexOf, lines.size()));
                String cseqText = headers.value("CSeq");
                cseqText.getClass();
                // The CSeq is parsed before the try block, so a missing or non-numeric CSeq throws
                // out of run instead of being reported through reportError.
                int cseq = Integer.parseInt(cseqText);
                SessionListener listener = session.sessionListener;
                // A response whose CSeq has no pending entry, such as a duplicate or late reply,
                // is silently ignored.
                PendingRequest request = (PendingRequest) pending.get(cseq);
                if (request != null) {
                    // The entry is removed before the status is examined, so each CSeq is handled
                    // at most once whatever the outcome.
                    pending.remove(cseq);
                    int method = request.method;
                    Exception error;
                    try {
                        if (status != 200) {
                            if (status != 401) {
                                if (status != 461) {
                                    // Any non-200 status other than 401, 461, 301 and 302 ends in
                                    // an error text of the method name, a space and the status,
                                    // e.g. method name plus " 404".
                                    if (status != 301 && status != 302) {
                                        RtspSession.reportError(session,
                                                new androidx.datastore.preferences.protobuf.k_2(RtspMessages.methodName(method)
                                                + " " + status));
                                        return;
                                    }
                                    // A redirect drops the session back to state 0 unless it is
                                    // already in state -1, which is left unchanged.
                                    if (session.state != -1) {
                                        session.state = 0;
                                    }
                                    String location = headers.value("Location");
                                    if (location == null) {
                                        listener.onError("Redirection without new location.", null);
                                        return;
                                    }
                                    // The session URI is replaced before the null check on
                                    // credentials, so a Location without user info keeps the old
                                    // credentials but still switches the URI.
                                    Credentials credentials = RtspMessages.credentialsFromUri(session.uri = Uri.parse(location));
                                    if (credentials != null) {
                                        session.credentials = credentials;
                                    }
                                    Uri uri = session.uri;
                                    String sessionId = session.sessionId;
                                    sender.getClass();
                                    // Restarts against the new URI with a method-2 request that
                                    // asks for an application/sdp body.
                                    sender.send(sender.buildRequest(2, sessionId,
                                            FixedMap.create(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                                    return;
                                }
                                String message = RtspMessages.methodName(method) + " " + status;
                                // The Transport value read here is from the request we sent, not
                                // the 461 response.
                                String transport = request.headers.value("Transport");
                                transport.getClass();
                                // For a 461 reply to method 10 whose requested transport did not
                                // mention TCP, the error is a TransportException; every other 461
                                // gets the generic wrapper.
                                RtspSession.reportError(session,
                                        method == 10 && !transport.contains("TCP") ? new TransportException(message)
                                        : new androidx.datastore.preferences.protobuf.k_2(message));
                                return;
                            }
                            // One retry with credentials is allowed per session. authRequested is
                            // set after the resend, so a second 401 falls through to the generic
                            // error report.
                            if (session.credentials != null && !session.authRequested) {
                                FixedList challenges = headers.values.get(RtspHeaderBlock.normalizeName("WWW-Authenticate"));
                                // An empty challenge list throws ContentException; the catch below
                                // turns it into a reported session error.
                                if (challenges.isEmpty()) {
                                    throw ContentException.create("Missing WWW-Authenticate header in a 401 response.", null);
                                }
                                // Keeps the first challenge with scheme 2, or the last one
                                for (int i = 0; i < challenges.size()
                                        && (session.authInfo = RtspMessages.parseAuthentication((String) challenges.get(i))).scheme != 2; i++) {
                                }
                                // Resends with the authInfo chosen above, so that loop must finish
                                // first.
                                sender.resendWithAuth();
                                session.authRequested = true;
                                return;
                            }
                            RtspSession.reportError(session,
                                    new androidx.datastore.preferences.protobuf.k_2(RtspMessages.methodName(method) + " "
                                    + status));
                            return;
                        }
                        // A 200 is dispatched by the method of the matched request. The methods
                        // listed first need no follow-up, and an unlisted method number throws
                        // IllegalStateException, which the catches below do not handle.
                        switch (method) {
                            case 1:
                            case 3:
                            case 7:
                            case 8:
                            case 9:
                            case 11:
                            case 12:
                                return;
                            case 2:
                                // The body is parsed as a session description and passed on with
                                // the headers through a kind-11 handler.
                                handler.handleDescribe(new MessageHandler(11, headers, DescriptionParser.parse(body)));
                                return;
                            case 4: {
                                FixedList methods = FixedList.copyOf(RtspMessages.parsePublicMethods(headers.value("Public")));
                                // Once a keep-alive task exists, a 200 for this method changes
                                // nothing.
                                if (session.keepAlive != null) {
                                    return;
                                }
                                // An empty Public list is taken as no information and the flow
                                // continues; only a non-empty list lacking method 2 stops it.
                                if (!methods.isEmpty() && !methods.contains(2)) {
                                    listener.onError("DESCRIBE not supported.", null);
                                    return;
                                }
                                Uri uri = session.uri;
                                String sessionId = session.sessionId;
                                sender.getClass();
                                sender.send(sender.buildRequest(2, sessionId,
                                        FixedMap.create(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                                return;
                            }
                            case 5:
                                handler.handlePause();
                                return;
                            case 6: {
                                String rangeText = headers.value("Range");
                                // With no Range header, playback is taken to start at
                                // PlayRange.START.
                                PlayRange range = rangeText == null ? PlayRange.START : PlayRange.parse(rangeText);
                                ArrayBackedList timings;
                                try {
                                    String rtpInfo = headers.value("RTP-Info");
                                    // A missing or unparsable RTP-Info header yields an empty
                                    // timing list, so the play callback still runs.
                                    if (rtpInfo == null) {
                                        FixedListCursor emptyCursor = FixedList.EMPTY_CURSOR;
                                        timings = ArrayBackedList.EMPTY;
                                    } else {
                                        timings = RtpInfo.parse(session.uri, rtpInfo);
                                    }
                                } catch (ContentException parseError) {
                                    FixedListCursor emptyCursor = FixedList.EMPTY_CURSOR;
                                    timings = ArrayBackedList.EMPTY;
                                }
                                FixedList trackTimings = FixedList.copyOf(timings);
                                int state = session.state;
                                // A 200 here is accepted only in state 1 or 2, and always moves
                                // the session to state 2.
                                Require.state(state == 1 || state == 2);
                                session.state = 2;
                                if (session.keepAlive == null) {
                                    long interval;
                                    // The keep-alive fires at half the session timeout; for a
                                    // sessionTimeoutMs of 60000, interval is 30000 ms.
                                    KeepAliveTask task = new KeepAliveTask(session, interval = session.sessionTimeoutMs / 2L);
                                    session.keepAlive = task;
                                    // The posted flag keeps the task from being posted twice.
                                    if (!task.posted) {
                                        task.posted = true;
                                        task.handler.postDelayed(task, interval);
                                    }
                                }
                                // Clears any pending seek with the same sentinel value used
                                // elsewhere for it.
                                session.pendingSeekUs = -9223372036854775807L;
                                // Range start is given in milliseconds and converted to
                                // microseconds before the listener sees it.
                                session.playbackListener.onPlay(Conversions.msToUs(range.startMs), trackTimings);
                                return;
                            }
                            case 10: {
                                String sessionText = headers.value("Session");
                                String transport = headers.value("Transport");
                                // Both Session and Transport must be present; the thrown
                                // ContentException is caught below and reported.
                                if (sessionText == null || transport == null) {
                                    throw ContentException.create("Missing mandatory session or transport header", null);
                                }
                                SessionHeader sessionHeader = RtspMessages.parseSession(sessionText);
                                // A session in state -1 cannot move to state 1. Otherwise the id
                                // and timeout are stored first, because setupNextTrack and the
                                // later keep-alive depend on them.
                                Require.state(session.state != -1);
                                session.state = 1;
                                session.sessionId = (String) sessionHeader.id;
                                session.sessionTimeoutMs = sessionHeader.timeoutMs;
                                session.setupNextTrack();
                                return;
                            }
                            default:
                                throw new IllegalStateException();
                        }
                    } catch (ContentException contentError) {
                        error = contentError;
                    } catch (IllegalArgumentException argumentError) {
                        error = argumentError;
                    }
                    // Both caught exception types reach the same reportError call, wrapped
                    // together with their cause.
                    RtspSession.reportError(session, new androidx.datastore.preferences.protobuf.k_2(error));
                }
            } else {
                // Request from the server, answered with 405
                Matcher matcher = RtspMessages.REQUEST_LINE.matcher((CharSequence) lines.get(0));
                Require.argument(matcher.matches());
                String methodText = matcher.group(1);
                methodText.getClass();
                RtspMessages.parseMethod(methodText);
                String uriText = matcher.group(2);
                uriText.getClass();
                Uri.parse(uriText);
                int indexOf = lines.indexOf("");
                Require.argument(indexOf > 0);
                List list = lines.subList(1, indexOf);
                HeaderBuilder builder = new HeaderBuilder(10);
                builder.addAll(list);
                RtspHeaderBlock headers = new RtspHeaderBlock(builder);
                String separator = RtspMessages.LINE_SEPARATOR;
                new TextJoiner(separator).join(lines.subList(indexOf + 1, lines.size()));
                String cseqText = headers.value("CSeq");
                cseqText.getClass();
                int cseq = Integer.parseInt(cseqText);
                RtspSession owner;
                // The reply echoes the server's CSeq and carries the owning session's user agent
                // and current session id.
                HeaderBuilder responseBuilder = new HeaderBuilder(cseq, (owner = (RtspSession) sender.extra).userAgent, owner.sessionId);
                RtspHeaderBlock responseHeaders = new RtspHeaderBlock(responseBuilder);
                DataTriple response = new DataTriple();
                // Server requests are always answered with 405, whatever method they name.
                response.number = 405;
                response.value = responseHeaders;
                response.extra = "";
                RtspHeaderBlock finalHeaders = (RtspHeaderBlock) response.value;
                int code = response.number;
                // Every reply must carry a CSeq header before it is serialized.
                Require.argument(finalHeaders.value("CSeq") != null);
                FixedListBuilder output = new FixedListBuilder(4);
                ArrayBackedList serialized;
                String reason;
                // Maps the status code to its reason phrase; for 405 the status line is "RTSP/1.0
                // 405 Method Not Allowed".
                switch (code) {
                    case 200:
                        reason = "OK";
                        break;
                    case 461:
                        reason = "Unsupported Transport";
                        break;
                    case 500:
                        reason = "Internal Server Error";
                        break;
                    case 505:
                        reason = "RTSP Version Not Supported";
                        break;
                    case 301:
                        reason = "Move Permanently";
                        break;
                    case 302:
                        reason = "Move Temporarily";
                        break;
                    case 400:
                        reason = "Bad Request";
                        break;
                    case 401:
                        reason = "Unauthorized";
                        break;
                    case 404:
                        reason = "Not Found";
                        break;
                    case 405:
                        reason = "Method Not Allowed";
                        break;
                    case 454:
                        reason = "Session Not Found";
                        break;
                    case 455:
                        reason = "Method Not Valid In This State";
                        break;
                    case 456:
                        reason = "Header Field Not Valid";
                        break;
                    case 457:
                        reason = "Invalid Range";
                        break;
                    default:
                        reason = null;
                        break;
                }
                if (reason == null) {
                    // Reached only for a code without a reason phrase, after which a null list is
                    // sent.
                    Failures.fail();
                    serialized = null;
                } else {
                    output.add("RTSP/1.0 " + code + " " + reason);
                    MultiMap values = finalHeaders.values;
                    Iterator iterator = values.map.keySet().iterator();
                    // Writes one "name: value" line per value, in map key order, so a header with
                    // two values produces two lines with the same name.
                    while (iterator.hasNext()) {
                        String name = (String) iterator.next();
                        FixedList entries = values.get(name);
                        for (int i = 0; i < entries.size(); i++) {
                            Object[] os = {name, entries.get(i)};
                            output.add(String.format(Locale.US, "%s: %s", os));
                        }
                    }
                    // The empty line ends the headers, and the response body, here an empty
                    // string, follows as the last line.
                    output.add("");
                    output.add((String) response.extra);
                    serialized = output.build();
                }
                owner.channel.send(serialized);
                // Raises sender.number to at least one past the server's CSeq. With a server CSeq
                // of 7 and sender.number 5 it becomes 8; with sender.number 10 it stays 10.
                int lastCseq = sender.number;
                cseq++;
                sender.number = Math.max(lastCseq, cseq);
            }
        } else if (kind == 9) {
            StreamWriter writer = (StreamWriter) this.first;
            byte[] data = (byte[]) this.second;
            writer.getClass();
            try {
                // Any exception from the write, checked or unchecked, is caught so the runnable
                // never throws on a send failure.
                writer.stream.write(data);
            } catch (Exception e) {
                // The listener learns that the message was never sent.
                writer.listener.onSendingFailed(this.message, e);
            }
        } else if (kind == 10) {
            JobService jobInfoSchedulerService = (JobInfoSchedulerService) this.first;
            JobParameters jobParameters = (JobParameters) this.second;
            // Passing false tells the JobScheduler the job is done and should not be rescheduled.
            jobInfoSchedulerService.jobFinished(jobParameters, false);
        } else if (kind == 11) {
            ((ValueConsumer) this.first).accept(this.second);
        } else if (kind == 12) {
            ((SourceHolder) this.first).attach((TrackInfo) this.second);
        } else if (kind == 13) {
            ((LogSink) this.first).result.success(this.second);
        } else if (kind == 14) {
            // Kinds 14 to 28, and the final else branch, only forward both fields to a static
            // method of the named class.
            AnrProfilingIntegration.b((AnrProfilingIntegration) this.first, (AnrProfileManager) this.second);
        } else if (kind == 15) {
            SentryFrameMetricsCollector.e((SentryFrameMetricsCollector) this.first, (ILogger) this.second);
        } else if (kind == 16) {
            NdkScopeObserver.f((NdkScopeObserver) this.first, (SpanContext) this.second);
        } else if (kind == 17) {
            NdkScopeObserver.e((NdkScopeObserver) this.first, (Breadcrumb) this.second);
        } else if (kind == 18) {
            NdkScopeObserver.b((NdkScopeObserver) this.first, (User) this.second);
        } else if (kind == 19) {
            BufferCaptureStrategy.b((File) this.first, (BufferCaptureStrategy) this.second);
        } else if (kind == 20) {
            ReplayExecutorService.a((Runnable) this.first, (ReplayExecutorService) this.second);
        } else if (kind == 21) {
            PersistingScopeObserver.f((PersistingScopeObserver) this.first, (SentryId) this.second);
        } else if (kind == 22) {
            PersistingScopeObserver.m((PersistingScopeObserver) this.first, (Contexts) this.second);
        } else if (kind == 23) {
            PersistingScopeObserver.h((PersistingScopeObserver) this.first, (String) this.second);
        } else if (kind == 24) {
            PersistingScopeObserver.c((PersistingScopeObserver) this.first, (User) this.second);
        } else if (kind == 25) {
            PersistingScopeObserver.k((PersistingScopeObserver) this.first, (SentryLevel) this.second);
        } else if (kind == 26) {
            PersistingScopeObserver.l((PersistingScopeObserver) this.first, (Runnable) this.second);
        } else if (kind == 27) {
            PersistingScopeObserver.i((PersistingScopeObserver) this.first, (Request) this.second);
        } else if (kind == 28) {
            PersistingScopeObserver.d((PersistingScopeObserver) this.first, (Collection) this.second);
        } else {
            PersistingScopeObserver.n((PersistingScopeObserver) this.first, (Breadcrumb) this.second);
        }
    }

    /**
     * General constructor for every kind. message is left null because only the kind-9 branch
     * reads it, and that branch is normally built through the other constructor.
     */
    public DispatchRunnable(int kind, Object obj, Object obj2) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.message = null;
    }
}
