// Stand-in for Sentry Android's EnvelopeFileObserverIntegration: watches the outbox folder for envelopes to send.
package io.sentry.android.core;

import io.sentry.IScopes;
import io.sentry.SentryOptions;

public class EnvelopeFileObserverIntegration {
    public boolean isClosed;
    public String observedPath;
    public IScopes scopes;
    public SentryOptions options;

    // The deferred start: the outbox is watched unless the integration was closed meanwhile.
    public static void a(EnvelopeFileObserverIntegration self, IScopes scopes, SentryOptions options, String path) {
        synchronized (self) {
            if (self.isClosed) return;
            self.scopes = scopes;
            self.options = options;
            self.observedPath = path;
        }
    }
}
