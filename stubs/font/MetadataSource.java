// Stand-in for EmojiCompat's MetadataRepo: the loaded emoji metadata and its root list table.
package font;

import flatbuffer.MetadataListTable;

import java.nio.ByteBuffer;

public class MetadataSource {
    public final MetadataListTable list;

    public MetadataSource(ByteBuffer data) {
        this.list = new MetadataListTable(data);
    }
}
