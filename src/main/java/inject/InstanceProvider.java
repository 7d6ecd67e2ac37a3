package inject;

/**
 * Provides an instance when asked.
 */
public interface InstanceProvider {
    /**
     * Each call may return the same or a new instance; nothing here fixes which.
     */
    Object get();
}
