// Stand-in for the Sentry Flutter plugin; Companion.c is the scope body of setting a context from Dart.
package io.sentry.flutter;

import io.sentry.IScope;

public class SentryFlutterPlugin {
    public static final class Companion {
        public static void c(String key, Object value, IScope scope) {
            scope.setContexts(key, value);
        }
    }
}
