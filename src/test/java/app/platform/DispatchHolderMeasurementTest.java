package app.platform;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.util.Log;

import analytics.EventConnectorImpl;
import java.util.List;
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
        new DispatchHolder(new EventConnectorImpl(recorder), 0).handleBundle(bundle);
        EventRecorder.Event event = recorder.events.get(0);
        assertEquals("clx", event.origin());
        assertEquals("_ae", event.name());
        assertEquals(bundle, event.params());
    }

    // H15: the first event starts a session: "_sid" set and "_s" logged with it.
    @Test
    public void updateSessionStateStartsSession() {
        SessionComponent component = new SessionComponent(service);
        component.initialize();
        new DispatchHolder(component, 0).updateSessionState(1_700_000_123_456L, false);
        assertEquals(1_700_000_123L, recorder.userProperties.get("_sid"));
        EventRecorder.Event event = recorder.events.get(0);
        assertEquals("_s", event.name());
        assertEquals(1_700_000_123L, event.params().getLong("_sid"));
        assertEquals(1_700_000_123L, service.prefs.sessionId.get());
        assertEquals(false, service.prefs.newSessionPending.get());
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
