// Stand-in for Sentry Android's FirstDrawDoneListener: runs a callback once a window's view has drawn.
package io.sentry.android.core.internal.util;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import io.sentry.android.core.BuildInfoProvider;

public class FirstDrawDoneListener implements ViewTreeObserver.OnDrawListener {
    public final View view;
    public final Runnable callback;
    public boolean done;

    public FirstDrawDoneListener(View view, Runnable callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onDraw() {
        if (done) return;
        done = true;
        // A draw listener may not be removed while the draw is dispatched.
        view.post(() -> view.getViewTreeObserver().removeOnDrawListener(this));
        view.post(callback);
    }

    // The content-changed body: give the window its own callback back and wait for the next draw.
    public static void a(Window window, Window.Callback oldCallback, Runnable callback, BuildInfoProvider info) {
        window.setCallback(oldCallback);
        View decor = window.peekDecorView();
        if (decor != null) decor.getViewTreeObserver().addOnDrawListener(new FirstDrawDoneListener(decor, callback));
    }
}
