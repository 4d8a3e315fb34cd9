/*
 * Reacts to audio routing changes by queueing AudioDispatchTask case 2 on a background executor,
 * which reads the routed device there; nothing is queued once the owner's routingListener is null.
 */
package app.audio;

import android.media.AudioRouting;

import channel.UploadRequest;
import util.BackgroundExecutors;

public final class RoutingChangedListener implements AudioRouting.OnRoutingChangedListener {
    public final UploadRequest owner;

    public RoutingChangedListener(UploadRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void onRoutingChanged(AudioRouting audioRouting) {
        if (this.owner.routingListener == null) {
            return;
        }
        BackgroundExecutors.get().execute(new AudioDispatchTask(2, this.owner, audioRouting));
    }
}
