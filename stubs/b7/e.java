// Stand-in for the transport's streaming JSON encoder: writes values, using the encoders registered by class.
package b7;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;

public final class e {
    public final JsonWriter b;
    private final HashMap objectEncoders;
    private final HashMap valueEncoders;
    private final a_2 fallback;
    private final boolean ignoreNulls;

    public e(Writer writer, HashMap objectEncoders, HashMap valueEncoders, a_2 fallback, boolean ignoreNulls) {
        this.b = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
        this.ignoreNulls = ignoreNulls;
    }

    public e f(Object value) throws IOException {
        if (value == null) {
            b.nullValue();
        } else if (value instanceof String) {
            b.value((String) value);
        } else if (value instanceof Boolean) {
            b.value((Boolean) value);
        } else if (value instanceof Number) {
            b.value((Number) value);
        } else if (value instanceof Collection) {
            b.beginArray();
            for (Object item : (Collection<?>) value) {
                f(item);
            }
            b.endArray();
        } else if (valueEncoders.containsKey(value.getClass())) {
            ((a_2) valueEncoders.get(value.getClass())).a(value, this);
        } else {
            a_2 encoder = (a_2) objectEncoders.get(value.getClass());
            b.beginObject();
            (encoder != null ? encoder : fallback).a(value, this);
            b.endObject();
        }
        return this;
    }

    // Adds a named field to the object being written.
    public e g(String name, Object value) throws IOException {
        if (value == null && ignoreNulls) {
            return this;
        }
        b.name(name);
        return f(value);
    }

    public void h() throws IOException {
        b.flush();
    }
}
