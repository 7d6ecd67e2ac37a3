package session;

/**
 * Told of an int event.
 */
public interface IntEventListener {
    /**
     * Called with the event code; its meaning is the sender's.
     */
    void onEvent(int event);
}
