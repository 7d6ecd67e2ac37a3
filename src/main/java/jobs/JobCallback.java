package jobs;

import measurement.JobHost;

/**
 * Reports the end of a measurement job to its job service.
 */
public final class JobCallback {
    public final JobHost host;

    public JobCallback(JobHost host) {
        // Fixed for the callback's life; the host is kept as given.
        this.host = host;
    }
}
