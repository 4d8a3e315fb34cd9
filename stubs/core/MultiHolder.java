// Stand-in for a merged library class: the messaging request sender (owner, send) and the player's media period queue tracker.
package core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Pair;

import player.PlayerCore;

import playback.Period;
import playback.PlayerApi;

import source.MediaPeriodId;

import tasks.PendingTask;

public class MultiHolder {
    public final Object owner;
    public Object items = new ArrayList<>();
    public Object head;
    public Object selected;
    public Object current;
    /** The queued periods still present in the last timeline, each with that timeline. */
    public final Map<MediaPeriodId, Object> periodTimelines = new LinkedHashMap<>();
    /** Requests sent, each with the task its reply completes. */
    public final LinkedBlockingQueue<Pair<Bundle, PendingTask>> outbox = new LinkedBlockingQueue<>();

    public MultiHolder(Object owner) {
        this.owner = owner;
    }

    public PendingTask send(String to, Bundle data, boolean viaGms) {
        data.putString("to", to);
        PendingTask reply = new PendingTask();
        outbox.add(new Pair<>(data, reply));
        return reply;
    }

    /** The queued period the player is in now; else head when the queue is empty and head matches; else null. */
    public static MediaPeriodId resolve(PlayerApi player, List queue, MediaPeriodId head, Period period) {
        List<Object> timeline = ((PlayerCore) player).getTimeline();
        Object uid = timeline.isEmpty() ? null : timeline.get(((PlayerCore) player).currentPeriodIndex);
        for (Object id : queue) {
            if (((MediaPeriodId) id).periodUid.equals(uid)) return (MediaPeriodId) id;
        }
        return queue.isEmpty() && head != null && head.periodUid.equals(uid) ? head : null;
    }

    public void refresh(List<Object> timeline) {
        periodTimelines.clear();
        List<Object> ids = new ArrayList<>((List<?>) items);
        ids.add(head);
        ids.add(selected);
        ids.add(current);
        for (Object id : ids) {
            if (id != null && timeline.contains(((MediaPeriodId) id).periodUid)) {
                periodTimelines.put((MediaPeriodId) id, timeline);
            }
        }
    }
}
