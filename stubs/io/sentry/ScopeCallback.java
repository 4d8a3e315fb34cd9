// Stand-in for Sentry's ScopeCallback: work done on a scope.
package io.sentry;

public interface ScopeCallback {
    void run(IScope scope);
}
