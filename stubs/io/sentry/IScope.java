// Stand-in for Sentry's IScope: the scope data events carry.
package io.sentry;

public interface IScope {
    ITransaction getTransaction();

    void setTransaction(ITransaction transaction);

    void setContexts(String key, Object value);
}
