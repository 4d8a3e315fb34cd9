// Stand-in for EmojiCompat's Config (obfuscated name): holds the metadata loader in b.
package androidx.datastore.preferences.protobuf;

public class i_2 {
    public final Object b;

    public i_2(Object loader) {
        this.b = loader;
    }
}
