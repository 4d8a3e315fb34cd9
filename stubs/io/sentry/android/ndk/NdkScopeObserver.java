// Stand-in for Sentry's NdkScopeObserver: hands scope changes to the native scope, kept here.
package io.sentry.android.ndk;

import io.sentry.Breadcrumb;
import io.sentry.SpanContext;
import io.sentry.protocol.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NdkScopeObserver {
    public final Map<String, byte[]> attachments = new ConcurrentHashMap<>();
    /** The trace, user and breadcrumbs handed over, by name. */
    public final Map<String, Object> scopeValues = new ConcurrentHashMap<>();

    public static void h(NdkScopeObserver observer, byte[] bytes, String fileName) {
        observer.attachments.put(fileName, bytes);
    }

    public static void f(NdkScopeObserver observer, SpanContext trace) {
        observer.scopeValues.put("trace", trace);
    }

    public static void e(NdkScopeObserver observer, Breadcrumb breadcrumb) {
        ((List) observer.scopeValues.computeIfAbsent("breadcrumbs", name -> new ArrayList<>())).add(breadcrumb);
    }

    public static void b(NdkScopeObserver observer, User user) {
        observer.scopeValues.put("user", user);
    }
}
