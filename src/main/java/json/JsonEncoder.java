package json;

import java.io.IOException;

/**
 * Writes one value through the writer: an object encoder adds the fields of an object already
 * begun, a value encoder writes a single value.
 */
public interface JsonEncoder {
    /**
     * IOException from the writer is passed on to the caller.
     */
    void encode(Object value, JsonValueWriter writer) throws IOException;
}
