/*
 * Robolectric tests that drive DispatchHolder, always with selector 0, against three measurement
 * components and check what each one leaves behind. A connector over the shared EventRecorder must
 * record a bundle as one event. A SessionComponent on a started core's service must put one
 * session id in user properties, in the logged event and in the stored preferences. A
 * LoggingComponent must write under the "FA" log tag. setUp rebuilds the recorder and service for
 * each test, while the session test starts its own cores through StartedCore.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Log;

import analytics.EventConnectorImpl;
import app.task.StartedCore;
import java.util.List;
import measurement.AnalyticsCore;
import measurement.EventRecorder;
import measurement.LoggingComponent;
import measurement.MeasurementLogger;
import measurement.MeasurementPrefs;
import measurement.MeasurementService;
import measurement.SessionComponent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import time.DefaultClock;

@RunWith(RobolectricTestRunner.class)
public class DispatchHolderMeasurementTest {
    private EventRecorder recorder;
    private MeasurementService service;

    @Before
    public void setUp() {
        // Prefs, logger and recorder are each initialized before the service is built over them;
        // the recorder also stays in a field so tests can read its events list.
        MeasurementPrefs prefs = new MeasurementPrefs(null, RuntimeEnvironment.getApplication());
        MeasurementLogger logger = new MeasurementLogger(null);
        recorder = new EventRecorder(null);
        prefs.initialize();
        logger.initialize();
        recorder.initialize();
        service = new MeasurementService(prefs, logger, new DefaultClock(), recorder);
    }

    // H13: a connector bundle is logged as the "_ae" event from "clx".
    @Test
    public void handleBundleLogsConnectorEvent() {
        Bundle bundle = new Bundle();
        // Bundle does not override equals, so the params assertion below holds only if this same
        // bundle instance is recorded.
        new DispatchHolder(new EventConnectorImpl(recorder), 0).handleBundle(bundle);
        EventRecorder.Event event = recorder.events.get(0);
        assertEquals("clx", event.origin());
        assertEquals("_ae", event.name());
        assertEquals(bundle, event.params());
    }

    // H15: on a started core the first event starts a session: "_sid" set and "_s" logged with it;
    // with measurement switched off in the manifest, an expired session starts no new one.
    @Test
    public void updateSessionStateStartsSession() throws Exception {
        AnalyticsCore core = StartedCore.start(metaData -> { });
        // 1_700_000_123_456 ms truncates to 1_700_000_123 seconds, the value expected as the
        // session id in all three places below.
        updateSessionState(core, 1_700_000_123_456L);
        assertEquals(1_700_000_123L, core.engine.recorder.userProperties.get("_sid"));
        EventRecorder.Event event = core.engine.recorder.events.get(0);
        assertEquals("_s", event.name());
        assertEquals(1_700_000_123L, event.params().getLong("_sid"));
        assertEquals(1_700_000_123L, core.preferences.sessionId.get());
        assertEquals(false, core.preferences.newSessionPending.get());
        // A second, separate core whose meta-data turns measurement off; the time used for it,
        // 1_700_003_723_456, is one hour past the first call's.
        AnalyticsCore switchedOff = StartedCore.start(metaData -> metaData.putBoolean("measurement_enabled", false));
        updateSessionState(switchedOff, 1_700_003_723_456L);
        assertTrue(switchedOff.engine.recorder.events.isEmpty());
    }

    private static void updateSessionState(AnalyticsCore core, long timeMillis) {
        SessionComponent component = new SessionComponent(core.serviceConnector.service);
        component.initialize();
        new DispatchHolder(component, 0).updateSessionState(timeMillis, false);
    }

    // H16: priority 2 with one argument goes to the error level with its argument.
    @Test
    public void reportEventLogsAtPriority() {
        new DispatchHolder(new LoggingComponent(service), 0).reportEvent(2, "Upload failed", List.of(503), false, false);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("FA").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("Upload failed: 503", item.msg);
    }
}
