// Stand-in for a media library's analytics events: the flags of the events that happened and their event times.
package app.network;

import android.util.SparseArray;

import app.media.Flags;

public final class EventBundle {
    public final Flags flags;
    public final SparseArray eventTimes;

    public EventBundle(Flags flags, SparseArray eventTimes) {
        this.flags = flags;
        this.eventTimes = eventTimes;
    }
}
