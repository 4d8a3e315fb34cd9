/*
 * Bundles up to four untyped arguments with a kind number so that one Runnable class can carry any
 * of several deferred calls to another thread or handler. run() switches on kind, casts the four
 * fields to the types that case expects and makes the call. The audio prewarm case and the default
 * file-decode case do their work on the running thread, then post a Runnable carrying the
 * MethodChannel.Result to a Handler, so the result is answered from that handler's thread. The
 * other cases pass the four fields straight on to helper methods or to a log sink.
 */
package app.tasks;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;

import io.sentry.ILogger;
import io.sentry.IScopes;
import io.sentry.SentryOptions;
import io.sentry.android.core.BuildInfoProvider;
import io.sentry.android.core.EnvelopeFileObserverIntegration;
import io.sentry.android.core.ScreenshotEventProcessor;
import io.sentry.android.core.internal.util.FirstDrawDoneListener;
import io.sentry.android.core.internal.util.ScreenshotUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.plugin.common.MethodChannel;
import events.LogSink;
import app.device.VoicePlayer;
import results.ResultPoster;

import org.webrtc.audio.AudioProcessingOptions;
import org.webrtc.audio.JavaAudioDeviceModule;

/** Runs one of several deferred actions, selected by {@code kind}. */
public final class DispatchTask implements Runnable {
    /**
     * Picks the branch in run(); it must agree with the runtime types of the four fields, or the
     * casts there throw ClassCastException.
     */
    public final int kind;
    public final Object first;   // JavaAudioDeviceModule | AnyThreadResult | AnyThreadSink | LogSink | integration/processor | Window | View | VoicePlayer
    public final Object second;  // AudioProcessingOptions | code | scopes | AtomicReference | Window.Callback | Canvas | source path
    public final Object third;   // PluginHost | message | SentryOptions | Activity | Runnable | ILogger | target path
    public final Object fourth;  // MethodChannel.Result | details | path | CountDownLatch | BuildInfoProvider

    /**
     * Argument order is first to fourth, then kind last.
     */
    public DispatchTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                JavaAudioDeviceModule audioDeviceModule = (JavaAudioDeviceModule) first;
                AudioProcessingOptions options = (AudioProcessingOptions) second;
                Handler handler = ((PluginHost) third).handler;
                MethodChannel.Result result = (MethodChannel.Result) fourth;
                // A failed prewarm is only logged, and recording setup goes on without it.
                try {
                    audioDeviceModule.prewarmRecording(options);
                    // SuccessNotifier.run() does not read its kind, so kind 1 here and kind 2 in
                    // the catch both answer the caller with success(null); the failure never
                    // reaches the caller.
                    handler.post(new SuccessNotifier(result, 1));
                } catch (Throwable t) {
                    Log.w("LiveKitPlugin", "Failed to prewarm local recording, continuing without it", t);
                    handler.post(new SuccessNotifier(result, 2));
                }
                return;
            }
            case 1: AnyThreadResult.a((AnyThreadResult) first, (String) second, (String) third, fourth); return;
            case 2: AnyThreadSink.b((AnyThreadSink) first, (String) second, (String) third, fourth); return;
            // Kinds 3 and 8 run the same call on the LogSink's sink.
            case 3: ((LogSink) first).sink.error((String) second, (String) third, fourth); return;
            case 4: EnvelopeFileObserverIntegration.a((EnvelopeFileObserverIntegration) first, (IScopes) second, (SentryOptions) third, (String) fourth); return;
            case 5: ScreenshotEventProcessor.b((ScreenshotEventProcessor) first, (AtomicReference) second, (Activity) third, (CountDownLatch) fourth); return;
            case 6: FirstDrawDoneListener.a((Window) first, (Window.Callback) second, (Runnable) third, (BuildInfoProvider) fourth); return;
            case 7: ScreenshotUtils.a((View) first, (Canvas) second, (ILogger) third, (CountDownLatch) fourth); return;
            case 8: ((LogSink) first).sink.error((String) second, (String) third, fourth); return;
            // Every kind not listed above, not only 9, takes this path and treats the fields as
            // player, source path, target path and result.
            default: {
                VoicePlayer player = (VoicePlayer) first;
                String src = (String) second;
                String dst = (String) third;
                MethodChannel.Result result = (MethodChannel.Result) fourth;
                boolean ok = false;
                // Any Throwable from the decode leaves ok false, so the caller still gets a reply.
                try { ok = VoicePlayer.decodeToWav(src, dst); } catch (Throwable t) { /* ok = false */ }
                // The reply is posted to the player's mainHandler, not run on the thread that
                // decoded.
                player.mainHandler.post(new ResultPoster(result, ok, 2));
                return;
            }
        }
    }
}
