// Stand-in for Sentry Android's ScreenshotEventProcessor: attaches a screenshot of the current activity to events.
package io.sentry.android.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class ScreenshotEventProcessor {
    // The main-thread body: the activity's window drawn as PNG bytes into the reference.
    public static void b(ScreenshotEventProcessor self, AtomicReference ref, Activity activity, CountDownLatch latch) {
        try {
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ref.set(out.toByteArray());
        } finally {
            latch.countDown();
        }
    }
}
