// Stand-in for Sentry's replay BufferCaptureStrategy; b is its deferred removal of a buffered segment file.
package io.sentry.android.replay.capture;

import java.io.File;

public class BufferCaptureStrategy {
    public static void b(File segment, BufferCaptureStrategy self) {
        segment.delete();
    }
}
