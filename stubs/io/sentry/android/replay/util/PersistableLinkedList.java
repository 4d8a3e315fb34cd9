// Stand-in for Sentry's PersistableLinkedList: a list persisted into the replay cache under its property name.
package io.sentry.android.replay.util;

import io.sentry.ReplayRecording;
import io.sentry.android.replay.ReplayCache;

import java.util.LinkedList;

public class PersistableLinkedList extends LinkedList<Object> {
    public final String propertyName;

    public PersistableLinkedList(String propertyName) {
        this.propertyName = propertyName;
    }

    public static void a(PersistableLinkedList list, ReplayRecording recording, ReplayCache cache) {
        cache.persistSegmentValues(list.propertyName, recording);
    }
}
