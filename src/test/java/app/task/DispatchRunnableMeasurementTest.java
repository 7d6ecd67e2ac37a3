package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

import com.google.android.gms.internal.measurement.O_2;
import com.google.android.gms.internal.measurement.S_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import connection.ConnectionStatus;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import jobs.JobCallback;
import measurement.AnalyticsCore;
import measurement.AnalyticsEngine;
import measurement.ConsentType;
import measurement.DelayedTask;
import measurement.DmaConsent;
import measurement.InitParams;
import measurement.MeasurementServiceImpl;
import measurement.PropertyRecord;
import measurement.ScreenInfo;
import measurement.ServiceConnectionHandler;
import measurement.ServiceConnector;
import measurement.StoredPreferences;
import measurement.TriggerUri;
import measurement.UploadController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import remote.RemoteProxy;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableMeasurementTest {
    private AnalyticsCore core;
    private AnalyticsEngine engine;
    private StoredPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly started core; tests that need other meta-data restart it, which
        // rebinds core, engine and prefs.
        start(metaData -> { });
    }

    private void start(Consumer<Bundle> metaDataSetter) throws Exception {
        core = StartedCore.start(metaDataSetter);
        engine = core.engine;
        prefs = core.preferences;
    }

    private void startWithAppId(String gmpAppId) throws Exception {
        start(metaData -> metaData.putString("measurement_app_id", gmpAppId));
    }

    private void onWorker(Runnable work) throws Exception {
        StartedCore.onWorker(core, work);
    }

    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(core.getDatabase().getWritableDatabase(), table);
    }

    // R16: first open time, ids, launch consent and ad personalization stored, startup complete,
    // service connected.
    @Test
    public void startUpStartsCore() {
        assertTrue(core.initialized);
        assertEquals(core.startTime, prefs.firstOpenTime.get());
        assertEquals("ads-1", prefs.getPrefs().getString("admob_app_id", null));
        // 30 is the consent source stored from the launch bundle given by StartedCore.
        assertEquals(30, prefs.getConsent().source);
        // The launch bundle denies ad_storage and grants ad_personalization, so these two checks
        // mirror it.
        assertTrue(!engine.consent.isGranted(ConsentType.AD_STORAGE));
        assertEquals(Boolean.TRUE, prefs.personalizedAds.get());
        assertNotNull(prefs.appInstanceId.get());
        assertTrue(prefs.startupComplete.get());
        assertNotNull(core.serviceConnector.service);
    }

    // R16: a start with another app id than the last clears the stored state and completes; the
    // app data stored for it carries the app instance id made at that start.
    @Test
    public void appIdChangeResetsAndCompletes() throws Exception {
        startWithAppId("1:4242:android:feedbeef");
        // Restarting rebinds core and prefs, so the assertions below read the second core.
        startWithAppId("1:9999:android:0ddba11");
        assertTrue(prefs.startupComplete.get());
        assertEquals("1:9999:android:0ddba11", prefs.getPrefs().getString("gmp_app_id", null));
        assertEquals(prefs.appInstanceId.get(),
                core.uploadScheduler.controller.findAppData(core.context.getPackageName()).appInstanceId);
    }

    // R16: the app that the debug system property names gets faster debug mode logging.
    @Test
    public void debugAppLogged() throws Exception {
        // The property is set before a new start, since it is read when the core starts.
        ShadowSystemProperties.override("debug.firebase.analytics.app", core.context.getPackageName());
        start(metaData -> { });
        assertTrue(ShadowLog.getLogsForTag("FA").stream()
                .anyMatch(item -> item.msg.startsWith("Faster debug mode event logging enabled")));
    }

    // R16: a second start of the same core fails.
    @Test
    public void secondStartThrows() throws Exception {
        // The core is already started in setUp, so this second opcode 16 run must throw. The
        // worker's exception arrives wrapped in ExecutionException.
        try {
            onWorker(new DispatchRunnable(core, 16, new InitParams(null, 1L)));
        } catch (ExecutionException e) {
            assertEquals("Can't initialize twice", e.getCause().getMessage());
            return;
        }
        // Reached only if the second start did not throw.
        throw new AssertionError("no failure");
    }

    // R14: on the main thread the task is reposted and fires once on the worker.
    @Test
    public void delayedTaskFiresOnceOnWorker() throws Exception {
        List<Thread> fired = new ArrayList<>();
        DelayedTask task = new DelayedTask(core) {
            @Override
            public void fire() {
                fired.add(Thread.currentThread());
            }
        };
        // A nonzero value, which the run must reset to 0.
        task.scheduledAt = 1L;
        DispatchRunnable runnable = new DispatchRunnable(core, task, 14);
        // Run on the test's main thread, this only reposts; the task must not fire here.
        runnable.run();
        onWorker(runnable);
        assertEquals(1, fired.size());
        // Firing on the worker thread shows the repost took effect.
        assertTrue(fired.get(0) != Thread.currentThread());
        assertEquals(0L, task.scheduledAt);
    }

    // R15: the service answers the callback once with its core.
    @Test
    public void serviceLambdaAnswersCallback() {
        S_2 callback = new S_2();
        new DispatchRunnable(new AppMeasurementDynamiteService(core), callback, 15).run();
        assertEquals(List.of(core), callback.answers);
    }

    // R17: for the started app, a value stores the user property and null clears it.
    @Test
    public void propertySetAndCleared() throws Exception {
        startWithAppId("1:4242:android:feedbeef");
        MeasurementServiceImpl service = (MeasurementServiceImpl) core.serviceConnector.service;
        String app = core.context.getPackageName();
        onWorker(new DispatchRunnable(new PropertyRecord(app, "plan", "pro"), service, 17));
        // Only one row can exist because only one property was set.
        assertEquals(1, rows("user_attributes"));
        onWorker(new DispatchRunnable(new PropertyRecord(app, "plan", null), service, 17));
        assertEquals(0, rows("user_attributes"));
    }

    // R18: a changed reported id drops the app instance id; the first one is kept silently.
    @Test
    public void reportedIdChangeResetsInstanceId() {
        // The first reported id keeps the existing app instance id.
        new DispatchRunnable(engine, "id-1", 18).run();
        assertNotNull(prefs.appInstanceId.get());
        // A different id clears it.
        new DispatchRunnable(engine, "id-2", 18).run();
        assertNull(prefs.appInstanceId.get());
    }

    // R19: only triggers newer than the stored timestamp of their source are queued.
    @Test
    public void onlyNewerTriggersQueued() throws Exception {
        // Source 1 starts at 200; source 2 has no stored timestamp.
        prefs.setTriggerTimestamp(1, 200L);
        List<TriggerUri> triggers = List.of(new TriggerUri("old", 1, 150L), new TriggerUri("new", 2, 10L));
        // "old" (150 <= 200) is skipped and source 1 stays at 200. "new" is the first for source
        // 2, so 10 is stored.
        onWorker(new DispatchRunnable(engine, triggers, 19));
        assertEquals(200L, (long) prefs.getTriggerTimestamps().get(1));
        assertEquals(10L, (long) prefs.getTriggerTimestamps().get(2));
    }

    // R20: the current session id is sent to the receiver.
    @Test
    public void sessionIdSent() {
        prefs.sessionId.set(1_700_000_123L);
        // A last event at the current time keeps the stored session from counting as expired.
        prefs.lastEventTime.set(System.currentTimeMillis());
        O_2 receiver = new O_2();
        new DispatchRunnable(receiver, engine, 20).run();
        assertEquals(1_700_000_123L, receiver.received.get(0).getLong("r"));
    }

    // R21: disabling measurement is stored.
    @Test
    public void measurementDisabled() {
        new DispatchRunnable(Boolean.FALSE, engine, 21).run();
        assertTrue(!core.isEnabled());
    }

    // R22: a DMA consent of higher precedence is stored and reaches the service, when not connected
    // with the app data, which keeps the app instance id; a lower one is ignored.
    @Test
    public void dmaConsentByPrecedence() throws Exception {
        startWithAppId("1:4242:android:feedbeef");
        // Per the checks below, a lower source number has higher precedence: 20 replaces 30 and 40
        // is ignored.
        onWorker(new DispatchRunnable(new DmaConsent(true, 30, null, null), engine, 22));
        assertEquals(30, core.serviceConnector.service.dmaConsent.source);
        // Dropping the service makes the next consent take the path without a connection, which
        // delivers app data.
        core.serviceConnector.service = null;
        onWorker(new DispatchRunnable(new DmaConsent(true, 20, null, null), engine, 22));
        assertEquals(20, core.serviceConnector.service.dmaConsent.source);
        assertNotNull(core.uploadScheduler.controller.findAppData(core.context.getPackageName()).appInstanceId);
        onWorker(new DispatchRunnable(new DmaConsent(false, 40, null, null), engine, 22));
        // Source 40 loses to the stored 20, so the stored settings still hold 20.
        assertEquals(20, DmaConsent.parse(prefs.getPrefs().getString("dma_consent_settings", null)).source);
    }

    // R23: the event interceptor is set.
    @Test
    public void interceptorSet() throws Exception {
        // A binder for a local messenger gives the proxy something to wrap.
        RemoteProxy interceptor = new RemoteProxy(new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        onWorker(new DispatchRunnable(interceptor, new AppMeasurementDynamiteService(core), 23));
        assertEquals(interceptor, engine.eventInterceptor);
    }

    // R24: the service keeps the current screen; without a service an error is logged.
    @Test
    public void currentScreenSent() {
        ServiceConnector connector = core.serviceConnector;
        new DispatchRunnable(new ScreenInfo("Home", "HomeActivity", 7L), connector, 24).run();
        assertEquals("Home", connector.service.currentScreen.screenName);
        connector.service = null;
        // With the service gone, even a null screen goes down the error path.
        new DispatchRunnable(null, connector, 24).run();
        assertTrue(ShadowLog.getLogsForTag("FA").stream()
                .anyMatch(item -> item.type == Log.ERROR && item.msg.equals("Failed to send current screen to service")));
    }

    // R25: a disconnected service is dropped.
    @Test
    public void serviceDisconnected() {
        ServiceConnector connector = core.serviceConnector;
        new DispatchRunnable(new ComponentName("pkg", "Svc"), new ServiceConnectionHandler(connector), 25).run();
        assertNull(connector.service);
    }

    // R26: a 7777 disconnect schedules a reconnect.
    @Test
    public void disconnectRetried() throws Exception {
        ServiceConnector connector = core.serviceConnector;
        new DispatchRunnable(new ConnectionStatus(7777), new ServiceConnectionHandler(connector), 26).run();
        assertNull(connector.service);
        // Polls at most 50 × 100 ms = 5 s for the scheduled reconnect to restore the service.
        for (int wait = 0; wait < 50 && connector.service == null; wait++) {
            Thread.sleep(100);
        }
        assertNotNull(connector.service);
    }

    // R27: the job host hears that the job finished, with its parameters.
    @Test
    public void jobFinished() {
        // Only job id 7 is set; the remaining fields are left empty.
        JobParameters parameters = new JobParameters(null, null, 7, null, null, null, 0, false, false, false, null, null, null);
        List<Object> finished = new ArrayList<>();
        new DispatchRunnable(new JobCallback(finished::add), parameters, 27).run();
        assertEquals(List.of(parameters), finished);
    }

    // R28: a queued task runs on the worker and the queue is emptied.
    @Test
    public void queuedTaskRuns() throws Exception {
        UploadController controller = core.uploadScheduler.controller;
        List<Thread> ran = new ArrayList<>();
        onWorker(new DispatchRunnable(controller, () -> ran.add(Thread.currentThread())));
        assertEquals(1, ran.size());
        // Once the queued task has run, the queue field must be cleared to null.
        assertNull(controller.pendingTasks);
    }

    // R29: the controller starts and deletes stale trigger URIs.
    @Test
    public void uploadControllerStarts() throws Exception {
        SQLiteDatabase database = core.getDatabase().getWritableDatabase();
        long now = System.currentTimeMillis();
        // 30 * 24 * 3600_000L = 2_592_000_000 ms (30 days). The long literal keeps the product
        // from overflowing int, since 2_592_000_000 > Integer.MAX_VALUE.
        for (long time : new long[] {now, now - 30 * 24 * 3600_000L}) {
            database.execSQL("INSERT INTO trigger_uris (trigger_uri, source, timestamp_millis) VALUES ('u', 1, ?)",
                    new Object[] {time});
        }
        // Zero, so a positive value afterwards can only come from this start.
        core.uploadScheduler.controller.uploadPreferences.lastResetTime.set(0L);
        UploadController controller = new UploadController(core);
        onWorker(new DispatchRunnable(controller, 29, null));
        assertTrue(controller.ready.get());
        // Only the row stamped "now" survives; the 30-day-old one is deleted.
        assertEquals(1, rows("trigger_uris"));
        assertTrue(controller.uploadPreferences.lastResetTime.get() > 0L);
    }
}
