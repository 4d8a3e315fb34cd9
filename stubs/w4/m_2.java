// Stand-in for the transport's batched log request: the events sent in one upload.
package w4;

import java.util.List;

public final class m_2 {
    public final List<?> a;

    public m_2(List<?> a) {
        this.a = a;
    }
}
