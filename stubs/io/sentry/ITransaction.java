// Stand-in for Sentry's ITransaction, only passed along here.
package io.sentry;

public interface ITransaction {
}
