// Stand-in for the transport's log response: the wait before the next request, read from the JSON body.
package w4;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

public final class u_2 {
    public final long a;

    public u_2(long a) {
        this.a = a;
    }

    public static u_2 a(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        long next = 0;
        json.beginObject();
        while (json.hasNext()) {
            if (json.nextName().equals("nextRequestWaitMillis")) {
                next = json.nextLong();
            } else {
                json.skipValue();
            }
        }
        json.endObject();
        return new u_2(next);
    }
}
