package measurement;

/**
 * Something whose work runs on the measurement worker thread.
 */
public interface WorkerComponent {
    /** Throws IllegalStateException when the worker is not ready. */
    void prepare();

    /**
     * The scheduler this component's work is posted to.
     */
    WorkScheduler getScheduler();
}
