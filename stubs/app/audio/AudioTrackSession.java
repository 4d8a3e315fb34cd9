// Stand-in for the media player's audio output over an AudioTrack: the track and its listener event queue.
package app.audio;

import android.media.AudioTrack;

import events.EventAction;

import java.util.ArrayList;
import java.util.List;

public final class AudioTrackSession {
    public final AudioTrack track;
    public final EventQueue eventQueue = new EventQueue();

    public AudioTrackSession(AudioTrack track) {
        this.track = track;
    }

    public static final class EventQueue {
        public final List<Entry> entries = new ArrayList<>();

        public synchronized void post(int flag, EventAction action) {
            entries.add(new Entry(flag, action));
        }

        public record Entry(int flag, EventAction action) {
        }
    }
}
