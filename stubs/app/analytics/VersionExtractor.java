// Stand-in for Firebase's library version extractor: kind says which fact of the app it reads.
package app.analytics;

public class VersionExtractor {
    public final int kind;

    public VersionExtractor(int kind) {
        this.kind = kind;
    }
}
