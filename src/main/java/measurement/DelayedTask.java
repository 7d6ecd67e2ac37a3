package measurement;

import app.task.DispatchRunnable;

/**
 * Work that fires once on the worker after a delay; scheduledAt is zero when nothing is pending.
 */
public abstract class DelayedTask {
    private final WorkerComponent component;
    public long scheduledAt;

    protected DelayedTask(WorkerComponent component) {
        this.component = component;
    }

    public void schedule(long delayMillis) {
        // Records when the work was scheduled, not when it fires; the delay is not added.
        scheduledAt = System.currentTimeMillis();
        // Each call posts a new runnable; earlier ones are not cancelled.
        component.getScheduler().postDelayed(new DispatchRunnable(component, this, 14), delayMillis);
    }

    public abstract void fire();
}
