/*
 * Service-side hub that writes app rows and user properties into the measurement database, drains
 * queued tasks, and moves recorded events into the upload tracker when the network is up. Its
 * database, network monitor, tracker and other parts are public fields assigned from outside, and
 * these methods assume they are set. The ready flag gates verifyStarted.
 */
package measurement;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.camera.core.impl.J_2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import time.WallClock;

/**
 * The service side: stores app data and user properties, runs queued tasks and uploads.
 */
public final class UploadController {
    public final AnalyticsCore core;
    public final MetadataProvider metadataProvider;
    /**
     * Starts false, so verifyStarted throws until something sets it.
     */
    public final AtomicBoolean ready = new AtomicBoolean();
    public int expectedComponents;
    public int initializedComponents;
    public List<Runnable> pendingTasks;
    public UploadTracker uploadTracker;
    public MeasurementDatabase database;
    public UploadPreferences uploadPreferences;
    public EventBuffer eventBuffer;
    public SessionStore sessionStore;
    public TriggerStore triggerStore;
    public NetworkMonitor networkMonitor;

    public UploadController(AnalyticsCore core) {
        this.core = core;
        metadataProvider = new MetadataProvider(core.context);
    }

    public static void ensureRegistered(J_2 component) {
        AnalyticsCore.ensureInitialized(component);
    }

    public void verifyStarted() {
        if (!ready.get()) {
            throw new IllegalStateException("UploadController is not initialized");
        }
    }

    public WorkScheduler getScheduler() {
        return core.scheduler;
    }

    public MeasurementConfig getConfig() {
        return core.config;
    }

    public Logger getLogger() {
        return core.logger;
    }

    public WallClock getClock() {
        return core.clock;
    }

    /** Runs the queued tasks in order and clears the queue. */
    public void runPendingTasks() {
        // The field is cleared before the loop, so the list being iterated is no longer reachable
        // through pendingTasks; a null queue runs nothing.
        List<Runnable> tasks = pendingTasks;
        pendingTasks = null;
        for (Runnable task : tasks == null ? List.<Runnable>of() : tasks) {
            task.run();
        }
    }

    /** Uploads the recorded events when the network is up. */
    public void processQueue() {
        List<EventRecorder.Event> events = core.engine.recorder.events;
        // Connection and emptiness are checked before the lock is taken, so an offline or empty
        // run does no copying.
        if (networkMonitor.isConnected() && !events.isEmpty()) {
            // Copying into uploaded and clearing happen as one step under the events list's
            // monitor.
            synchronized (events) {
                uploadTracker.uploaded.addAll(events);
                events.clear();
            }
        }
    }

    public void storeAppData(AppData appData) {
        ContentValues values = new ContentValues();
        values.put("app_id", appData.appId);
        values.put("gmp_app_id", appData.gmpAppId);
        values.put("app_instance_id", appData.appInstanceId);
        // CONFLICT_REPLACE on the app_id primary key overwrites the app's earlier row.
        database.getWritableDatabase().insertWithOnConflict("apps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public AppData findAppData(String appId) {
        try (Cursor cursor = database.getWritableDatabase().query("apps",
                new String[] {"gmp_app_id", "app_instance_id"}, "app_id = ?", new String[] {appId}, null, null, null)) {
            // Returns null when no row matches. The DMA consent is not stored in this table, so it
            // comes back null.
            return cursor.moveToFirst() ? new AppData(appId, cursor.getString(0), cursor.getString(1), null) : null;
        }
    }

    public void setProperty(PropertyRecord record, AppData appData) {
        ContentValues values = new ContentValues();
        values.put("app_id", appData.appId);
        values.put("name", record.value.getKey());
        // String.valueOf stores a null value as the text "null" and a number as its decimal text,
        // so 42 becomes "42".
        values.put("value", String.valueOf(record.value.getValue()));
        // The current time refreshes set_timestamp, which deleteExpiredData uses to drop the row
        // 60 days later.
        values.put("set_timestamp", core.clock.currentTimeMillis());
        database.getWritableDatabase().insertWithOnConflict("user_attributes", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearProperty(PropertyRecord record, AppData appData) {
        // Deletes only this app's named property; finding no row is not an error.
        database.getWritableDatabase().delete("user_attributes", "app_id = ? and name = ?",
                new String[] {appData.appId, record.value.getKey()});
    }
}
