package api;

// Delivers one notification to a listener; handed in by callers.
public interface Notifier {
    /**
     * Receives the listener object as held; its type is up to the caller.
     */
    void deliver(Object listener);
}
