// Stand-in for the media player's DefaultAudioSink release state: the lock, the pending release count and the shared release executor.
package app.audio;

import java.util.concurrent.ExecutorService;

public final class AudioSessionPool {
    public static final Object lock = new Object();
    public static int count;
    public static ExecutorService executor;
}
