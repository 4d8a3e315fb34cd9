// Stand-in for Sentry's ILogger: the SDK's diagnostic logger.
package io.sentry;

public interface ILogger {
    void log(SentryLevel level, String message, Throwable throwable);
}
