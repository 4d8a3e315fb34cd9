// Stand-in for Sentry's Scope: keeps its transaction and contexts.
package io.sentry;

import java.util.HashMap;
import java.util.Map;

public class Scope implements IScope {
    public final Map<String, Object> contexts = new HashMap<>();
    public ITransaction transaction;

    @Override
    public ITransaction getTransaction() {
        return transaction;
    }

    @Override
    public void setTransaction(ITransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void setContexts(String key, Object value) {
        contexts.put(key, value);
    }

    public interface IWithTransaction {
        void accept(ITransaction transaction);
    }
}
