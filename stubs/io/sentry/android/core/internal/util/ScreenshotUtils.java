// Stand-in for Sentry Android's ScreenshotUtils: draws a view for a screenshot.
package io.sentry.android.core.internal.util;

import android.graphics.Canvas;
import android.view.View;

import io.sentry.ILogger;
import io.sentry.SentryLevel;

import java.util.concurrent.CountDownLatch;

public class ScreenshotUtils {
    // The main-thread body: draw the view, log a failure, always release the waiting thread.
    public static void a(View view, Canvas canvas, ILogger logger, CountDownLatch latch) {
        try {
            view.draw(canvas);
        } catch (Throwable t) {
            logger.log(SentryLevel.ERROR, "Taking screenshot failed.", t);
        } finally {
            latch.countDown();
        }
    }
}
