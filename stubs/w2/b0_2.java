// Stand-in for the media library's SEI reader: the outputs (c) its caption data goes to.
package w2;

import java.util.List;
import java.util.function.ObjLongConsumer;

public final class b0_2 {
    public final List<ObjLongConsumer<byte[]>> c;

    public b0_2(List<ObjLongConsumer<byte[]>> c) {
        this.c = c;
    }
}
