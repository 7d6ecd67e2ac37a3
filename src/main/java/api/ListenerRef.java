package api;

// Holds a listener until it is cleared; a cleared one is not notified.
public class ListenerRef {
    /**
     * Volatile, so clearing it on one thread is seen by notifying threads.
     */
    public volatile Object value;

    public ListenerRef(Object value) {
        this.value = value;
    }
}
