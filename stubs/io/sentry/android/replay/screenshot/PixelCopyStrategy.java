// Stand-in for Sentry's PixelCopyStrategy: after a copy it walks the view tree into a list of nodes.
package io.sentry.android.replay.screenshot;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PixelCopyStrategy {
    public static void e(PixelCopyStrategy strategy, View view, List nodes) {
        nodes.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) e(strategy, group.getChildAt(i), nodes);
        }
    }
}
