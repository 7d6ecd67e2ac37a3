package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import com.google.android.gms.internal.measurement.X_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import connection.ConnectionStatus;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import jobs.JobCallback;
import measurement.AnalyticsCore;
import measurement.AnalyticsEngine;
import measurement.AppData;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import remote.RemoteProxy;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableMeasurementTest {
    private AnalyticsCore core;
    private AnalyticsEngine engine;
    private StoredPreferences prefs;

    // Builds a core for an app with an ads app id and network permissions, started by opcode 16
    // with a launch bundle that denies ad storage.
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        Bundle metaData = new Bundle();
        metaData.putString("measurement_ads_app_id", "ads-1");
        metaData.putBoolean("measurement_skip_service_check", true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        core = new AnalyticsCore(app, null);
        engine = core.engine;
        prefs = core.preferences;
        Bundle launch = new Bundle();
        launch.putString("ad_storage", "denied");
        onWorker(new DispatchRunnable(core, 16, new InitParams(new X_2(0L, launch, "app"), 1L)));
        onWorker(() -> { });
    }

    private void onWorker(Runnable work) throws Exception {
        FutureTask<Void> task = new FutureTask<>(work, null);
        core.scheduler.post(task);
        task.get(5, TimeUnit.SECONDS);
    }

    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(core.getDatabase().getWritableDatabase(), table);
    }

    // R16: first open time, ids and launch consent stored, startup complete, service connected.
    @Test
    public void startUpStartsCore() {
        assertTrue(core.initialized);
        assertEquals(core.startTime, prefs.firstOpenTime.get());
        assertEquals("ads-1", prefs.getPrefs().getString("admob_app_id", null));
        assertEquals(30, prefs.getConsent().source);
        assertTrue(!engine.consent.isGranted(ConsentType.AD_STORAGE));
        assertNotNull(prefs.appInstanceId.get());
        assertTrue(prefs.startupComplete.get());
        assertNotNull(core.serviceConnector.service);
    }

    // R16: a second start of the same core fails.
    @Test
    public void secondStartThrows() throws Exception {
        try {
            onWorker(new DispatchRunnable(core, 16, new InitParams(null, 1L)));
        } catch (ExecutionException e) {
            assertEquals("Can't initialize twice", e.getCause().getMessage());
            return;
        }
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
        task.scheduledAt = 1L;
        DispatchRunnable runnable = new DispatchRunnable(core, task, 14);
        runnable.run();
        onWorker(runnable);
        assertEquals(1, fired.size());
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

    // R17: a value stores the user property for a known app, null clears it.
    @Test
    public void propertySetAndCleared() throws Exception {
        MeasurementServiceImpl service = (MeasurementServiceImpl) core.serviceConnector.service;
        onWorker(() -> service.controller.storeAppData(new AppData("app", "1:1", null)));
        onWorker(new DispatchRunnable(new PropertyRecord("app", "color", "red"), service, 17));
        assertEquals(1, rows("user_attributes"));
        onWorker(new DispatchRunnable(new PropertyRecord("app", "color", null), service, 17));
        assertEquals(0, rows("user_attributes"));
    }

    // R18: a changed reported id drops the app instance id; the first one is kept silently.
    @Test
    public void reportedIdChangeResetsInstanceId() {
        new DispatchRunnable(engine, "id-1", 18).run();
        assertNotNull(prefs.appInstanceId.get());
        new DispatchRunnable(engine, "id-2", 18).run();
        assertNull(prefs.appInstanceId.get());
    }

    // R19: only triggers newer than the stored timestamp of their source are queued.
    @Test
    public void onlyNewerTriggersQueued() throws Exception {
        prefs.setTriggerTimestamp(1, 200L);
        List<TriggerUri> triggers = List.of(new TriggerUri("old", 1, 150L), new TriggerUri("new", 2, 10L));
        onWorker(new DispatchRunnable(engine, triggers, 19));
        assertEquals(200L, (long) prefs.getTriggerTimestamps().get(1));
        assertEquals(10L, (long) prefs.getTriggerTimestamps().get(2));
    }

    // R20: the current session id is sent to the receiver.
    @Test
    public void sessionIdSent() {
        prefs.sessionId.set(1_700_000_123L);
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

    // R22: a DMA consent of higher precedence is stored and sent; a lower one is ignored.
    @Test
    public void dmaConsentByPrecedence() throws Exception {
        onWorker(new DispatchRunnable(new DmaConsent(true, 20, null, null), engine, 22));
        assertEquals(20, core.serviceConnector.service.dmaConsent.source);
        onWorker(new DispatchRunnable(new DmaConsent(false, 30, null, null), engine, 22));
        assertEquals(20, DmaConsent.parse(prefs.getPrefs().getString("dma_consent_settings", null)).source);
    }

    // R23: the event interceptor is set.
    @Test
    public void interceptorSet() throws Exception {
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
        for (int wait = 0; wait < 50 && connector.service == null; wait++) {
            Thread.sleep(100);
        }
        assertNotNull(connector.service);
    }

    // R27: the job host hears that the job finished.
    @Test
    public void jobFinished() {
        List<Object> finished = new ArrayList<>();
        new DispatchRunnable(new JobCallback(finished::add), null, 27).run();
        assertEquals(1, finished.size());
    }

    // R28: a queued task runs on the worker and the queue is emptied.
    @Test
    public void queuedTaskRuns() throws Exception {
        UploadController controller = core.uploadScheduler.controller;
        List<Thread> ran = new ArrayList<>();
        onWorker(new DispatchRunnable(controller, () -> ran.add(Thread.currentThread())));
        assertEquals(1, ran.size());
        assertNull(controller.pendingTasks);
    }

    // R29: the controller starts and deletes stale trigger URIs.
    @Test
    public void uploadControllerStarts() throws Exception {
        SQLiteDatabase database = core.getDatabase().getWritableDatabase();
        long now = System.currentTimeMillis();
        for (long time : new long[] {now, now - 30 * 24 * 3600_000L}) {
            database.execSQL("INSERT INTO trigger_uris (trigger_uri, source, timestamp_millis) VALUES ('u', 1, ?)",
                    new Object[] {time});
        }
        UploadController controller = new UploadController(core);
        onWorker(new DispatchRunnable(controller, 29, null));
        assertTrue(controller.ready.get());
        assertEquals(1, rows("trigger_uris"));
        assertTrue(controller.uploadPreferences.lastResetTime.get() > 0L);
    }
}
