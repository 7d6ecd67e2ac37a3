package time;

/**
 * The system wall clock.
 */
public final class DefaultClock implements WallClock {
    @Override
    public long currentTimeMillis() {
        // Wall time, which can jump when the device clock is changed.
        return System.currentTimeMillis();
    }
}
