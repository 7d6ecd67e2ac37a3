package measurement;

import androidx.camera.core.impl.J_2;

import app.task.DispatchRunnable;

import com.google.android.gms.internal.measurement.A1_2;

/**
 * Starts the upload controller and schedules upload runs on it.
 */
public final class UploadScheduler extends J_2 {
    public UploadController controller;

    public UploadScheduler(AnalyticsCore core) {
        super(core);
    }

    /** Creates the controller; the counted start is startUploads(), run by the core's start-up. */
    @Override
    public void initialize() {
        // Until this runs, controller is null and both startUploads and scheduleUpload fail.
        controller = new UploadController(H);
    }

    /** Starts the controller in place (the default branch of DispatchRunnable); start-up runs on the worker. */
    public void startUploads() {
        // run() is called directly, so the start runs on the calling thread, not posted.
        new DispatchRunnable(controller, 29, null).run();
    }

    public A1_2 getUploadEligibility() {
        // Eligibility depends only on whether the core has measurement enabled.
        return H.isEnabled() ? A1_2.CLIENT_UPLOAD_ELIGIBLE : A1_2.MEASUREMENT_DISABLED;
    }

    /** Queues an upload run on the controller (opcode 28) after the delay. */
    public void scheduleUpload(long delayMillis) {
        // The run is posted to the single worker, so upload runs never overlap.
        H.scheduler.postDelayed(new DispatchRunnable(controller, controller::processQueue), delayMillis);
    }
}
