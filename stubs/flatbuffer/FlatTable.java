// Stand-in for the FlatBuffers Table base: a table's place in its buffer and the lookup of its vtable slots.
package flatbuffer;

import java.nio.ByteBuffer;

public class FlatTable {
    public ByteBuffer buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;

    /** The field offset stored in vtable slot {@code slot}, or 0 when the table has no such field. */
    public int offset(int slot) {
        return slot < vtableSize ? buffer.getShort(vtableStart + slot) : 0;
    }
}
