package factory;

/**
 * Makes an object on request.
 */
public interface ObjectFactory {
    /**
     * Returns Object, so callers cast to the type they expect.
     */
    Object get();
}
