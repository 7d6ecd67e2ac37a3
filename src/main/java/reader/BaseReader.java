package reader;

/**
 * Base of the readers that turn input data into items.
 */
public abstract class BaseReader {
}
