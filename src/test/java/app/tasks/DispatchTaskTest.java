/*
 * Tests DispatchTask, whose final integer kind chooses what it does with its four arguments. Kind
 * 0 prewarms an audio module and answers a result through a plugin host's handler. Kinds 1, 2, 3
 * and 8 pass an error code and message to a result, an event sink or a log sink. Kind 4 watches a
 * Sentry outbox path, kinds 5 and 7 take a screenshot or draw a view while counting down a latch,
 * and kind 6 hooks a window's first draw. A last test checks the AudioProcessingSwitchMaps tables.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import app.priberix.taksici.Dart;

import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;

import events.LogSink;

import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.android.core.BuildInfoProvider;
import io.sentry.android.core.EnvelopeFileObserverIntegration;
import io.sentry.android.core.ScreenshotEventProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.audio.AudioProcessingImplementation;
import org.webrtc.audio.AudioProcessingMode;
import org.webrtc.audio.AudioProcessingOptions;
import org.webrtc.audio.AudioProcessingOptionsResult;
import org.webrtc.audio.JavaAudioDeviceModule;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    /**
     * Runs the task on the test thread, then idles the main looper so anything it posted, such as
     * a reply through the host's handler, is delivered before the asserts.
     */
    static void run(Object first, Object second, Object third, Object fourth, int kind) {
        new DispatchTask(first, second, third, fourth, kind).run();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void prewarmAnswersOnTheHostHandlerEvenWhenItFails() {
        // The host's handler is on the main looper, which run() idles.
        PluginHost host = new PluginHost(new Handler(Looper.getMainLooper()));
        JavaAudioDeviceModule module = new JavaAudioDeviceModule();
        AudioProcessingOptions options = new AudioProcessingOptions();
        // Runs first with real options and then with null; both runs must answer the result with
        // null.
        for (AudioProcessingOptions o : new AudioProcessingOptions[] {options, null}) {
            Dart result = new Dart();
            run(module, o, host, result, 0);
            assertTrue(result.answered);
            assertNull(result.value);
        }
        // The null run leaves the options from the first run in place.
        assertSame(options, module.prewarmedOptions);
    }

    @Test
    public void errorsReachTheDartResultOrSink() {
        Dart result = new Dart(), sink = new Dart(), log = new Dart();
        // Kinds 1, 2 and 3 each hand their first argument an error with the given code and
        // message.
        run(new AnyThreadResult(result), "e1", "m", null, 1);
        run(new AnyThreadSink(sink), "e2", "m", null, 2);
        run(new LogSink(log), "e3", "m", null, 3);
        assertEquals("e1", result.errorCode);
        assertEquals("e2", sink.errorCode);
        assertEquals("e3", log.errorCode);
        // Kind 8 reaches a log sink the same way kind 3 does.
        run(new LogSink(log), "e8", "m", null, 8);
        assertEquals("e8", log.errorCode);
    }

    @Test
    public void outboxIsWatchedUnlessClosed() {
        EnvelopeFileObserverIntegration open = new EnvelopeFileObserverIntegration(), closed = new EnvelopeFileObserverIntegration();
        // A closed integration must not start watching.
        closed.isClosed = true;
        // The outbox path is the fourth argument and the options are the third.
        run(open, null, new SentryOptions(), "/outbox", 4);
        run(closed, null, new SentryOptions(), "/outbox", 4);
        assertEquals("/outbox", open.observedPath);
        assertNull(closed.observedPath);
    }

    @Test
    public void screenshotsAreTakenAndAlwaysReleaseTheWaiter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> shot = new AtomicReference<>();
        // Each of the three runs below counts the latch down once, the failing one included.
        CountDownLatch latch = new CountDownLatch(3);
        // Kind 5 stores the activity's screenshot bytes in the reference.
        run(new ScreenshotEventProcessor(), shot, activity, latch, 5);
        assertTrue(((byte[]) shot.get()).length > 0);
        List<SentryLevel> logged = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Kind 7 draws the view onto the canvas; with no logger given it still succeeds.
        run(new View(activity), canvas, null, latch, 7);
        // This view's draw throws, to show that the failure is logged at ERROR and the latch is
        // still released.
        View broken = new View(activity) {
            @Override public void draw(Canvas c) { throw new IllegalStateException(); }
        };
        run(broken, canvas, new io.sentry.ILogger() {
            @Override public void log(SentryLevel level, String message, Object... args) {}
            @Override public void log(SentryLevel level, String message, Throwable t) { logged.add(level); }
            @Override public void log(SentryLevel level, Throwable t, String message, Object... args) {}
            @Override public boolean isEnabled(SentryLevel level) { return true; }
        }, latch, 7);
        // All three waiters were released.
        assertEquals(0, latch.getCount());
        assertEquals(List.of(SentryLevel.ERROR), logged);
    }

    @Test
    public void firstDrawRestoresTheWindowCallbackAndRunsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window window = activity.getWindow();
        // Clearing the callback first shows that kind 6 puts the activity back as the window's
        // callback.
        window.setCallback(null);
        int[] runs = {0};
        run(window, activity, (Runnable) () -> runs[0]++, new BuildInfoProvider(), 6);
        assertSame(activity, window.getCallback());
        // The view is drawn twice, but the runnable runs only once.
        window.getDecorView().getViewTreeObserver().dispatchOnDraw();
        ShadowLooper.idleMainLooper();
        window.getDecorView().getViewTreeObserver().dispatchOnDraw();
        ShadowLooper.idleMainLooper();
        assertEquals(1, runs[0]);
    }

    @Test
    public void switchMapsNumberConstantsByNameWhateverTheirOrder() {
        // Each table is indexed by enum ordinal and yields the case number matched by constant
        // name, so these numbers hold whatever order the enum declares.
        assertEquals(3, AudioProcessingSwitchMaps.$SwitchMap$org$webrtc$audio$AudioProcessingMode[AudioProcessingMode.AUTOMATIC.ordinal()]);
        assertEquals(1, AudioProcessingSwitchMaps.$SwitchMap$org$webrtc$audio$AudioProcessingMode[AudioProcessingMode.PLATFORM.ordinal()]);
        assertEquals(5, AudioProcessingSwitchMaps.$SwitchMap$org$webrtc$audio$AudioProcessingImplementation[AudioProcessingImplementation.SOFTWARE_AND_PLATFORM.ordinal()]);
        assertEquals(6, AudioProcessingSwitchMaps.$SwitchMap$org$webrtc$audio$AudioProcessingOptionsResult$Code[AudioProcessingOptionsResult.Code.APPLY_FAILED.ordinal()]);
    }
}
