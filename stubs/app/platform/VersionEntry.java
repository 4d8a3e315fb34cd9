// Stand-in for Firebase's library version: a name and its version text.
package app.platform;

public class VersionEntry {
    public final String name;
    public final String version;

    public VersionEntry(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
