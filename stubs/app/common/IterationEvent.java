// Stand-in for a media library's listener-set iteration-finished event: one listener and the flags of the events sent.
package app.common;

import app.media.Flags;

public interface IterationEvent {
    void bind(Object listener, Flags flags);
}
