// Stand-in for EmojiCompat's generated MetadataItem table (FlatBuffers): one emoji's entry, repointed by its reader.
package flatbuffer;

public class MetadataEntry extends FlatTable {
}
