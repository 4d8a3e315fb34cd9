// Stand-in for Sentry's gesture listener: its UI transaction and the scope callbacks that bind and clear it.
package io.sentry.android.core.internal.gestures;

import io.sentry.IScope;
import io.sentry.ITransaction;

public class SentryGestureListener {
    public ITransaction activeTransaction;

    // Clears the scope's transaction when it is still this listener's one.
    public static void a(IScope scope, ITransaction current, SentryGestureListener self) {
        if (current == self.activeTransaction) scope.setTransaction((ITransaction) null);
    }

    // Binds the transaction to the scope unless the scope already has one.
    public static void c(IScope scope, ITransaction transaction, SentryGestureListener self) {
        if (scope.getTransaction() == null) scope.setTransaction(transaction);
    }
}
