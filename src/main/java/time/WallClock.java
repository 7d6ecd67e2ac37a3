package time;

/**
 * The wall clock the measurement code reads.
 */
public interface WallClock {
    /**
     * Milliseconds since the epoch, as DefaultClock reads them.
     */
    long currentTimeMillis();
}
