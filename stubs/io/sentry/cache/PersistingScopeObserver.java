// Stand-in for Sentry's PersistingScopeObserver, kept beside io.sentry:sentry only because the first commit calls its static b(...) and the other one-letter statics, which the real class lacks: keeps the scope's values by the file name they are persisted under.
package io.sentry.cache;

import io.sentry.Breadcrumb;
import io.sentry.IScope;
import io.sentry.SentryLevel;
import io.sentry.SpanContext;
import io.sentry.protocol.Contexts;
import io.sentry.protocol.Request;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersistingScopeObserver {
    public static final String TRACE_FILENAME = "trace.json";
    public final Map<String, Object> stored = new ConcurrentHashMap<>();

    /** Stores value under fileName; a null value deletes it. */
    public void store(Object value, String fileName) {
        if (value == null) stored.remove(fileName);
        else stored.put(fileName, value);
    }

    public static void b(PersistingScopeObserver observer, SpanContext spanContext, IScope scope) {
        observer.store(spanContext, TRACE_FILENAME);
    }

    public static void f(PersistingScopeObserver observer, SentryId replayId) {
        observer.store(replayId, "replay.json");
    }

    public static void m(PersistingScopeObserver observer, Contexts contexts) {
        observer.store(contexts, "contexts.json");
    }

    public static void h(PersistingScopeObserver observer, String transaction) {
        observer.store(transaction, "transaction.json");
    }

    public static void c(PersistingScopeObserver observer, User user) {
        observer.store(user, "user.json");
    }

    public static void k(PersistingScopeObserver observer, SentryLevel level) {
        observer.store(level, "level.json");
    }

    /** Runs a write task on the observer's behalf. */
    public static void l(PersistingScopeObserver observer, Runnable task) {
        task.run();
    }

    public static void i(PersistingScopeObserver observer, Request request) {
        observer.store(request, "request.json");
    }

    public static void d(PersistingScopeObserver observer, Collection fingerprint) {
        observer.store(fingerprint, "fingerprint.json");
    }

    public static void n(PersistingScopeObserver observer, Breadcrumb breadcrumb) {
        ((List) observer.stored.computeIfAbsent("breadcrumbs.json", name -> new ArrayList<>())).add(breadcrumb);
    }
}
