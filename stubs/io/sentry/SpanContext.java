// Stand-in for Sentry's SpanContext: the trace context of a span.
package io.sentry;

public class SpanContext {
}
