// Stand-in for Sentry's SentryLevel: event and log severities.
package io.sentry;

public enum SentryLevel { DEBUG, INFO, WARNING, ERROR, FATAL }
