package session;

/**
 * Told of an int value.
 */
public interface IntValueListener {
    /**
     * Called with each new value; its meaning is the sender's.
     */
    void onValue(int value);
}
