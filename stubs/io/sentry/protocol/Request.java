// Stand-in for Sentry's protocol Request, only passed along here.
package io.sentry.protocol;

public class Request {
}
