// Stand-in for Sentry's IScopes: the SDK's entry point that events are sent through.
package io.sentry;

public interface IScopes {
}
