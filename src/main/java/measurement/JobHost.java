package measurement;

import android.app.job.JobParameters;

/**
 * The job service that runs measurement jobs (handed in).
 */
public interface JobHost {
    /**
     * Takes the parameters of the job that ended.
     */
    void onJobFinished(JobParameters parameters);
}
