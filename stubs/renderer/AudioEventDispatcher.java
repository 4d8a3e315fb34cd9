// Stand-in for the audio renderer's event dispatcher: the listener it reports to.
package renderer;

import player.ComponentCallbacks;

public final class AudioEventDispatcher {
    public final ComponentCallbacks listener;

    public AudioEventDispatcher(ComponentCallbacks listener) {
        this.listener = listener;
    }
}
