/*
 * Turns AudioTrack stream events into EventAction posts on the session's event queue: a data
 * request and a tear-down both post action 4, and the end of presentation posts action 5, each
 * with -1 as the first argument.
 */
package app.audio;

import android.media.AudioTrack;

import events.EventAction;

public final class StreamEventListener extends AudioTrack.StreamEventCallback {
    public final AudioTrackStreamEvents owner;

    public StreamEventListener(AudioTrackStreamEvents owner) {
        this.owner = owner;
    }

    @Override
    public final void onDataRequest(AudioTrack audioTrack, int sizeInFrames) {
        this.owner.sink.eventQueue.post(-1, new EventAction(4));
    }

    @Override
    public final void onPresentationEnded(AudioTrack audioTrack) {
        this.owner.sink.eventQueue.post(-1, new EventAction(5));
    }

    @Override
    public final void onTearDown(AudioTrack audioTrack) {
        this.owner.sink.eventQueue.post(-1, new EventAction(4));
    }
}
