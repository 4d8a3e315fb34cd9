// Stand-in for a media library's decoder scoring function.
package app.handlers;

public interface Scorer {
    int score(Object candidate);
}
