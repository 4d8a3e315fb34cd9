/*
 * Sorts items by descending Scorer score, so candidates scoring 1 come before those scoring 0.
 */
package app.handlers;

import java.util.Comparator;

public final class ScoreComparator implements Comparator {
    public final Scorer scorer;

    public ScoreComparator(Scorer scorer) {
        this.scorer = scorer;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Scorer scorer = this.scorer;
        return scorer.score(obj2) - scorer.score(obj);
    }
}
