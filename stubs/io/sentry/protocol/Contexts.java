// Stand-in for Sentry's protocol Contexts, only passed along here.
package io.sentry.protocol;

public class Contexts {
}
