// Stand-in for EmojiCompat's generated MetadataList table (FlatBuffers): the root table at the start of the metadata buffer.
package flatbuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MetadataListTable extends FlatTable {
    public MetadataListTable(ByteBuffer data) {
        data.order(ByteOrder.LITTLE_ENDIAN);
        buffer = data;
        position = data.getInt(data.position()) + data.position();
        vtableStart = position - data.getInt(position);
        vtableSize = data.getShort(vtableStart);
    }
}
