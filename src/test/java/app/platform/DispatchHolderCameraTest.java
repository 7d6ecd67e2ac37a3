package app.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Size;

import androidx.camera.core.impl.G_2;
import androidx.camera.core.impl.T_2;
import androidx.camera.core.impl.g0_2;
import androidx.fragment.app.A_2;
import androidx.fragment.app.Q_2;
import androidx.fragment.app.V_2;

import async.AsyncResult;
import camera.TargetUseCase;
import cameraimpl.CameraController;
import cameraimpl.InternalCameraState;
import cameraimpl.SyncCaptureSession;
import completion.ResultCompleter;
import component.BaseComponent;
import futures.ChainedFuture;
import inject.InstanceProvider;
import json.JsonEncoder;
import json.JsonEncoderConfig;
import lookup.RegisteredEntry;
import messaging.PostMessageListener;
import messaging.ReceivedMessage;
import options.TargetOptions;
import result.ActivityResultData;
import session.SessionRegistry;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DispatchHolderCameraTest {
    // An opened camera in mode 2; the second config owns the surface and has two error listeners.
    private final Object surface = new Object();
    /**
     * Collects the configs passed to owning's first error listener.
     */
    private final List<g0_2> notified = new ArrayList<>();
    /**
     * The second listener fails the test, so only the first listener may ever run.
     */
    private final g0_2 owning = new g0_2(List.of(surface), List.of(notified::add, config -> fail()));
    /**
     * The first config's only listener fails the test: a failure on surface must never reach a
     * config that does not own it.
     */
    private final CameraController camera = new CameraController("0", 2,
            List.of(new g0_2(List.of(new Object()), List.of(config -> fail())), owning));
    private final List<Object> results = new ArrayList<>();
    private final V_2 manager = new V_2();

    {
        // Opened up front, since the tests below expect changes from OPENED.
        camera.setState(InternalCameraState.OPENED);
        // Each call is recorded as request code, result code and data, in that order, for the
        // comparisons below.
        manager.c.addFragment(new A_2("shown") {
            @Override
            public void m(int requestCode, int resultCode, Intent data) {
                results.add(List.of(requestCode, resultCode, data));
            }
        });
    }

    // H1: a new config is aimed at TargetUseCase under a generated, unique name.
    @Test
    public void useCaseConfig() {
        T_2 config = (T_2) new DispatchHolder(7).target;
        String name = (String) config.d(TargetOptions.TARGET_NAME);
        assertEquals(TargetUseCase.class, config.d(TargetOptions.TARGET_CLASS));
        // The name is the full class name, a dash, then a generated part.
        assertTrue(name.startsWith("camera.TargetUseCase-"));
        // Two holders of kind 7 must get different generated names.
        assertFalse(name.equals(((T_2) new DispatchHolder(7).target).d(TargetOptions.TARGET_NAME)));
    }

    // H1: an existing name is kept; a config aimed at another class is refused.
    @Test
    public void useCaseConfigRules() {
        T_2 named = T_2.h();
        named.q(TargetOptions.TARGET_NAME, "front");
        // Built only for its effect on named; the holder is not kept.
        new DispatchHolder(named);
        assertEquals("front", named.d(TargetOptions.TARGET_NAME));
        T_2 foreign = T_2.h();
        foreign.q(TargetOptions.TARGET_CLASS, String.class);
        // A TARGET_CLASS other than TargetUseCase must make the constructor throw.
        assertThrows(IllegalArgumentException.class, () -> new DispatchHolder(foreign));
    }

    // H2: kind 6 holds the registered entry.
    @Test
    public void registeredEntry() {
        assertTrue(new DispatchHolder(6).target instanceof RegisteredEntry);
    }

    // H3: a crop info holder equals itself, a like holder and its bare info; hashes and prints alike.
    @Test
    public void cropInfo() {
        Size size = new Size(640, 480);
        DispatchHolder holder = new DispatchHolder(size, new Rect(0, 0, 320, 240), 90);
        DispatchHolder same = new DispatchHolder(size, new Rect(0, 0, 320, 240), 90);
        // The last check shows equals also accepts the bare info, not just another holder.
        assertTrue(holder.equals(holder) && holder.equals(same) && holder.equals(same.target));
        // Only the rotation differs, so rotation takes part in equality.
        assertFalse(holder.equals(new DispatchHolder(size, new Rect(0, 0, 320, 240), 180)));
        assertEquals(same.hashCode(), holder.hashCode());
        // The exact text is pinned, including Rect's own toString.
        assertEquals("SizeCropInfo{size=640x480, cropRect=Rect(0, 0 - 320, 240), rotation=90}", holder.toString());
    }

    // H5: a posted message reaches the listener, whose peer replies through the frame's proxy.
    @Test
    public void webMessage() {
        List<String> replies = new ArrayList<>();
        // Answers getData with "ping" and every other call with null, so the message has no ports.
        InvocationHandler message = (proxy, method, args) -> method.getName().equals("getData") ? "ping" : null;
        InvocationHandler replyProxy = (proxy, method, args) -> {
            // Calls the Callable it is handed, which builds the peer around this handler.
            if (method.getName().equals("getOrCreatePeer")) {
                return ((Callable<?>) args[0]).call();
            }
            // Any other call is taken as a reply; its first argument is the reply text.
            replies.add((String) args[0]);
            return null;
        };
        List<ReceivedMessage> received = new ArrayList<>();
        PostMessageListener listener = (view, sent, origin, mainFrame, peer) -> {
            received.add(sent);
            peer.postMessage("pong");
        };
        DispatchHolder holder = new DispatchHolder(listener, 0);
        // The view is null here; the listener never reads it.
        holder.onPostMessage(null, message, Uri.parse("https://example.com"), true, replyProxy);
        assertEquals("ping", received.get(0).data);
        assertEquals(List.of("pong"), replies);
        // The supported features are pinned in this order.
        assertArrayEquals(new String[] {"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"},
                holder.getSupportedFeatures());
    }

    // H10: the newest launched request's fragment gets the result under its request code.
    @Test
    public void activityResult() {
        manager.E.add(new Q_2("gone", 1));
        // Added last, so this request gets the result, under code 7.
        manager.E.add(new Q_2("shown", 7));
        Intent data = new Intent("done");
        // The result itself carries no request code; it must come from the request entry.
        new DispatchHolder(manager, 0).onResult(new ActivityResultData(Activity.RESULT_OK, data));
        assertEquals(List.of(List.of(7, Activity.RESULT_OK, data)), results);
    }

    // H10: a result for an unknown fragment, or with no launched request, is dropped.
    @Test
    public void activityResultDropped() {
        // "gone" names no fragment added above, so the result cannot be delivered.
        manager.E.add(new Q_2("gone", 1));
        DispatchHolder holder = new DispatchHolder(manager, 0);
        holder.onResult(new ActivityResultData(Activity.RESULT_OK, null));
        // A repeated result must be dropped as well.
        holder.onResult(new ActivityResultData(Activity.RESULT_OK, null));
        assertTrue(results.isEmpty());
    }

    // H11: a configured session moves the opened camera in mode 2 to CONFIGURED.
    @Test
    public void cameraConfigured() {
        // A null result is accepted.
        new DispatchHolder(camera, 4).onSuccess(null);
        assertEquals(InternalCameraState.CONFIGURED, camera.state);
    }

    // H11: a closed surface runs its config's first error listener on the main thread; a
    // cancellation is only logged; another failure while opened keeps the error.
    @Test
    public void cameraFailures() {
        DispatchHolder holder = new DispatchHolder(camera, 4);
        // Fails with the surface that owning holds.
        holder.onFailure(new G_2("closed", surface));
        // The listener is posted to the main looper, not run at once, so nothing is notified yet.
        assertTrue(notified.isEmpty());
        // Runs the posted task, which calls owning's first listener.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(owning), notified);
        holder.onFailure(new CancellationException());
        // A cancellation leaves no error on the camera.
        assertNull(camera.error);
        RuntimeException failure = new RuntimeException("broken");
        // A plain failure while OPENED records an error but keeps the state.
        holder.onFailure(failure);
        assertEquals(InternalCameraState.OPENED, camera.state);
        assertSame(failure, camera.error.cause);
        assertEquals(4, camera.error.code);
    }

    // H12: a failed session closes itself and those created before it, and stops being pending.
    @Test
    public void captureSessionFailed() {
        SessionRegistry registry = new SessionRegistry();
        // Creation order decides which sessions the failure closes.
        SyncCaptureSession first = new SyncCaptureSession(registry);
        SyncCaptureSession failed = new SyncCaptureSession(registry);
        SyncCaptureSession later = new SyncCaptureSession(registry);
        new DispatchHolder(failed, 5).onFailure(new RuntimeException());
        assertTrue(first.closed && failed.closed);
        assertFalse(later.closed);
        // Only the failed session leaves the pending set; first stays pending although closed.
        assertEquals(Set.of(first, later), registry.pendingSessions);
    }

    // H17: entries run from least to most recently used.
    @Test
    public void recencyMap() {
        DispatchHolder holder = new DispatchHolder();
        holder.putValue("a", 1);
        // A null value is accepted; only null keys are refused.
        holder.putValue("b", null);
        // Putting "a" again returns its old value and makes it the most recently used.
        assertEquals(1, holder.putValue("a", 2));
        // Order b, a: rewriting "a" moved it behind "b".
        assertEquals(List.of("b", "a"), new ArrayList<>(((Map<?, ?>) holder.target).keySet()));
    }

    // H17: a null key is refused.
    @Test
    public void nullKeyRefused() {
        NullPointerException error =
                assertThrows(NullPointerException.class, () -> new DispatchHolder().putValue(null, 1));
        // The message names the key, so the failure points at the argument.
        assertTrue(error.getMessage().contains("key"));
    }

    // H18: get wraps the component the provider hands out.
    @Test
    public void componentProvider() {
        BaseComponent component = new BaseComponent() { };
        InstanceProvider provider = () -> component;
        // get wraps the provider's own instance, not a copy.
        assertSame(component, ((ValueHolder) new DispatchHolder(provider, 0).get()).delegate);
    }

    // H19: plain values, arrays, lists and maps as JSON; objects through their encoder, a value
    // encoder or the fallback; null fields left out.
    @Test
    public void json() {
        JsonEncoder point = (value, writer) -> {
            writer.add("x", ((Point) value).x);
            writer.add("y", ((Point) value).y);
        };
        // Writes a bare value, so a File becomes a JSON string, not an object.
        JsonEncoder file = (value, writer) -> writer.writeValue(((File) value).getPath());
        // Used for any class with neither an object nor a value encoder.
        JsonEncoder fallback = (value, writer) -> writer.add("class", value.getClass().getSimpleName());
        DispatchHolder holder = new DispatchHolder(
                new JsonEncoderConfig(Map.of(Point.class, point), Map.of(File.class, file), fallback, true), 0);
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("name", "cam");
        value.put("ok", true);
        // Left out of the output, while the null inside points is kept.
        value.put("none", null);
        // A primitive array becomes a JSON array.
        value.put("sizes", new int[] {1, 2});
        value.put("points", Arrays.asList(new Point(1, 2), null, new Point(3, 4)));
        value.put("file", new File("/tmp/a"));
        // Object has no encoder, so the fallback writes its class name.
        value.put("other", new Object());
        assertEquals("{\"name\":\"cam\",\"ok\":true,\"sizes\":[1,2],\"points\":[{\"x\":1,\"y\":2},null,"
                + "{\"x\":3,\"y\":4}],\"file\":\"/tmp/a\",\"other\":{\"class\":\"Object\"}}",
                holder.serializeToString(value));
        // A top-level object goes through its own encoder too.
        assertEquals("{\"x\":5,\"y\":6}", holder.serializeToString(new Point(5, 6)));
    }

    // H14: the chained future takes the completer, and the tag names the chain.
    @Test
    public void attachCompleter() {
        ChainedFuture future = new ChainedFuture(new AsyncResult());
        ResultCompleter completer = new ResultCompleter(future);
        // The tag embeds the future's own toString.
        assertEquals("FutureChain[" + future + "]", new DispatchHolder(future, 0).attachCompleter(completer));
        assertSame(completer, future.completer);
    }

    // H14: a second completer is refused.
    @Test
    public void completerAttachedTwiceRefused() {
        ChainedFuture future = new ChainedFuture(new AsyncResult());
        DispatchHolder holder = new DispatchHolder(future, 0);
        holder.attachCompleter(new ResultCompleter(future));
        // A second attach fails even with a completer for the same future.
        assertThrows(IllegalStateException.class, () -> holder.attachCompleter(new ResultCompleter(future)));
    }
}
