// Stand-in for an immutable-collections library's unmodifiable list iterator type; the callers only name its empty instance.
package app.immutable;

public final class FixedListCursor {
}
