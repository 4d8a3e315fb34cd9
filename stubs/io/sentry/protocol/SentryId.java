// Stand-in for Sentry's protocol SentryId, only passed along here.
package io.sentry.protocol;

public class SentryId {
}
