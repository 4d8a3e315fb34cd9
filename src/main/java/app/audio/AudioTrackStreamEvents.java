/*
 * Registers a StreamEventListener on the session's AudioTrack, with its callbacks run through a
 * TaskExecutor on a handler made for this object; unregister removes the callback and then clears
 * anything still queued on that handler.
 */
package app.audio;

import android.os.Handler;

import player.TaskExecutor;
import util.Utils;

public final class AudioTrackStreamEvents {
    public final AudioTrackSession sink;
    public final StreamEventListener eventListener;
    public final Handler handler;

    public AudioTrackStreamEvents(AudioTrackSession sink) {
        this.sink = sink;
        this.handler = Utils.createHandler(null);
        this.eventListener = new StreamEventListener(this);
        sink.track.registerStreamEventCallback(new TaskExecutor(2, this.handler), this.eventListener);
    }

    public static void unregister(AudioTrackStreamEvents streamEvents) {
        streamEvents.sink.track.unregisterStreamEventCallback(streamEvents.eventListener);
        streamEvents.handler.removeCallbacksAndMessages(null);
    }
}
