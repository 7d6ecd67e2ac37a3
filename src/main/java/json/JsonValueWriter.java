/*
 * Writes Java values to an Android JsonWriter as JSON text. writeValue picks the form by runtime
 * type: nulls, strings, numbers and booleans are written directly, and arrays, collections and
 * maps are walked recursively. Types with a value encoder are handed to that encoder with this
 * writer. Any other object gets a begun JSON object and a child writer for its encoder. That
 * object stays open until this writer next adds, writes or finishes, so the outermost writer's
 * finish() must be called last to close every open object.
 */
package json;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Streams values as JSON. An encoded object is written by a child writer and stays open until
 * its parent writes again or finishes.
 */
public final class JsonValueWriter {
    public final JsonWriter jsonWriter;
    private final Map<Class<?>, JsonEncoder> objectEncoders;
    private final Map<Class<?>, JsonEncoder> valueEncoders;
    private final JsonEncoder fallbackEncoder;
    private final boolean skipNulls;
    /**
     * True only for child writers; it tells finish() that this writer owns a begun JSON object
     * that it must end.
     */
    private final boolean inObject;
    /**
     * The child writer whose object is still open; at most one exists at a time, and each chained
     * child can hold its own.
     */
    private JsonValueWriter openChild;

    public JsonValueWriter(Writer writer, Map<Class<?>, JsonEncoder> objectEncoders,
            Map<Class<?>, JsonEncoder> valueEncoders, JsonEncoder fallbackEncoder, boolean skipNulls) {
        // The public writer is the root: it begins no object, so its finish() only closes
        // children.
        this(new JsonWriter(writer), objectEncoders, valueEncoders, fallbackEncoder, skipNulls, false);
    }

    private JsonValueWriter(JsonWriter jsonWriter, Map<Class<?>, JsonEncoder> objectEncoders,
            Map<Class<?>, JsonEncoder> valueEncoders, JsonEncoder fallbackEncoder, boolean skipNulls,
            boolean inObject) {
        this.jsonWriter = jsonWriter;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.skipNulls = skipNulls;
        this.inObject = inObject;
    }

    /** Adds a field to the object being encoded; with skipNulls a null value is left out. */
    public void add(String name, Object value) throws IOException {
        // A skipped null writes nothing, so it does not close the open child either; the next real
        // write does.
        if (value == null && skipNulls) {
            return;
        }
        // Closes the previous field's object before the name is written, or the name would land
        // inside that object.
        finishChild();
        jsonWriter.name(name);
        writeValue(value);
    }

    public void writeValue(Object value) throws IOException {
        finishChild();
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof String) {
            jsonWriter.value((String) value);
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value.getClass().isArray()) {
            jsonWriter.beginArray();
            for (int index = 0; index < Array.getLength(value); index++) {
                writeValue(Array.get(value, index));
            }
            // Closes the last element's object, which no later element write would close, before
            // the array ends.
            finishChild();
            jsonWriter.endArray();
        } else if (value instanceof Collection) {
            jsonWriter.beginArray();
            for (Object element : (Collection<?>) value) {
                writeValue(element);
            }
            finishChild();
            jsonWriter.endArray();
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Entries go through add, so map keys become strings by String.valueOf and null
                // entries are dropped when skipNulls is set.
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            finishChild();
            jsonWriter.endObject();
        } else if (valueEncoders.containsKey(value.getClass())) {
            valueEncoders.get(value.getClass()).encode(value, this);
        } else {
            // With no object encoder for the exact class, the fallback encodes the value.
            JsonEncoder encoder = objectEncoders.getOrDefault(value.getClass(), fallbackEncoder);
            jsonWriter.beginObject();
            openChild = new JsonValueWriter(jsonWriter, objectEncoders, valueEncoders, fallbackEncoder, skipNulls,
                    true);
            encoder.encode(value, openChild);
        }
    }

    /** Closes the objects still open under this writer, and its own. */
    public void finish() throws IOException {
        finishChild();
        if (inObject) {
            jsonWriter.endObject();
        }
    }

    /**
     * openChild is cleared before the child finishes, so every object is ended exactly once even
     * if finishChild runs again.
     */
    private void finishChild() throws IOException {
        if (openChild != null) {
            JsonValueWriter child = openChild;
            openChild = null;
            child.finish();
        }
    }
}
