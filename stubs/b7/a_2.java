// Stand-in for the JSON encoder's encoder of one type: writes a value through the encoder.
package b7;

import java.io.IOException;

public interface a_2 {
    void a(Object value, e out) throws IOException;
}
