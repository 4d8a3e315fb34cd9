// Stand-in for Sentry's SentryOptions: the SDK's configuration.
package io.sentry;

public class SentryOptions {
    private ILogger logger;

    public ILogger getLogger() {
        return logger;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }
}
