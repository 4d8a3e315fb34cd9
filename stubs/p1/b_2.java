// Stand-in for the media library's caption helper: hands SEI data with its time to each output.
package p1;

import java.util.Arrays;
import java.util.List;
import java.util.function.ObjLongConsumer;

public final class b_2 {
    private b_2() {
    }

    // Reads SEI messages (a type and a size, each byte 0xFF adding 255) and passes each payload on.
    public static void f(long timeUs, n0.u_2 data, List<ObjLongConsumer<byte[]>> outputs) {
        while (data.a.length - data.b > 1) {
            readValue(data);
            int size = readValue(data);
            int end = Math.min(data.b + size, data.a.length);
            n0.u_2 payload = new n0.u_2(Arrays.copyOfRange(data.a, data.b, end));
            data.b = end;
            g(timeUs, payload, outputs);
        }
    }

    // Passes the unread bytes on as they are.
    public static void g(long timeUs, n0.u_2 data, List<ObjLongConsumer<byte[]>> outputs) {
        byte[] bytes = Arrays.copyOfRange(data.a, data.b, data.a.length);
        data.b = data.a.length;
        for (ObjLongConsumer<byte[]> output : outputs) {
            output.accept(bytes, timeUs);
        }
    }

    private static int readValue(n0.u_2 data) {
        int value = 0;
        int b;
        do {
            b = data.a[data.b++] & 0xFF;
            value += b;
        } while (b == 0xFF && data.b < data.a.length);
        return value;
    }
}
