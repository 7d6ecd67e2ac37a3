/*
 * Tests for DispatchRunnable, whose integer argument picks which handler runs on the two objects
 * it is given. Each test builds those objects, calls run() on the current thread and checks the
 * side effects: recorded events, future results, connection state, client fields, or what
 * Robolectric's shadows saw started or unbound. JUnit makes a new instance per test, so the fields
 * below start fresh each time, including the manager whose "api" entry the callbacks report to and
 * the two results completed up front. Helpers build activities, messenger connections, sign-in
 * runs and chained futures, and unwrap future failures.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import accounts.AccountAccessor;
import accounts.AccountResolution;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.*;
import android.view.View;
import androidx.fragment.app.x0_2;
import api.*;
import async.AsyncResult;
import client.ServiceClient;
import com.google.android.gms.common.api.GoogleApiActivity;
import completion.ResultCompleter;
import connection.ConnectionStatus;
import futures.ChainedFuture;
import futures.ResultCallback;
import ipc.*;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import menu.MenuState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import recreation.RecreationCallbacks;
import signin.SignInResult;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTasksTest {
    /**
     * Checked with assertSame, so the tests prove this very set is passed through rather than an
     * equal copy.
     */
    private static final Set<String> SCOPES = Set.of("profile");
    private static final ConnectionStatus OK = new ConnectionStatus(0);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks append here and tests compare the whole list, so both order and count matter.
     */
    private final List<Object> events = new ArrayList<>();
    private final ClientManager manager = new ClientManager();
    private final ClientEntry entry = new ClientEntry();
    private final Client client = new Client();
    private final Client signIn = new Client();
    private final ClientCallbacks callbacks = new ClientCallbacks(manager, "api", client);
    /**
     * The first argument, 7, is the id the tests look up in pendingRequests and the value the
     * bound service receives as arg1.
     */
    private final PendingRequest request = new PendingRequest(7, 1, new Bundle());
    private final IOException error = new IOException();
    private final AsyncResult done = new AsyncResult();
    private final AsyncResult failed = new AsyncResult();

    {
        // The entry goes under "api", the name the callbacks were built with, so a failure
        // reported by that name lands in it; done and failed are completed here so the chaining
        // and delivery tests start from finished sources.
        manager.clients.put("api", entry);
        done.complete("value");
        failed.completeExceptionally(error);
    }

    // A host service client that records what it is asked.
    private static class Client implements ServiceClient {
        AccountAccessor accessor;
        Set scopes;
        /**
         * Both disconnect overloads count here, so an expected count of 1 holds whichever one the
         * handler calls.
         */
        int disconnects;

        public boolean requiresSignIn() { return false; }
        public Set getScopes() { return SCOPES; }
        public void disconnect() { disconnects++; }
        public void disconnect(String reason) { disconnects++; }

        public void getRemoteService(AccountAccessor accessor, Set scopes) {
            this.accessor = accessor;
            this.scopes = scopes;
        }
    }

    /**
     * setup() carries the activity through create, start and resume, so it is live and visible
     * when returned.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MessengerConnection connection(ScheduledThreadPoolExecutor executor) {
        return new MessengerConnection(new MessengerClient(app, executor));
    }

    private static Throwable failure(java.util.concurrent.Future<?> future) {
        return assertThrows(ExecutionException.class, future::get).getCause();
    }

    /**
     * Runs opcode 12 with a successful sign-in whose account part is the given resolution, handled
     * for callbacks with the signIn client and SCOPES.
     */
    private void signIn(AccountResolution resolution) {
        new DispatchRunnable(new SignInResult(OK, resolution), new SignInHandler(callbacks, signIn, SCOPES), 12).run();
    }

    /**
     * The completer is attached before opcode 2 runs, and the chained future is returned so the
     * caller can read the outcome copied into it.
     */
    private static ChainedFuture chainTo(AsyncResult source) {
        ChainedFuture chained = new ChainedFuture(source);
        chained.completer = new ResultCompleter(chained);
        new DispatchRunnable(source, chained, 2).run();
        return chained;
    }

    // R0: the menu callback is told, and the hidden popup is shown at its anchor and recorded.
    @Test
    public void overflowPopup() {
        Activity activity = activity();
        View anchor = new View(activity);
        // The anchor is placed in the activity's content and also serves as the state's menu view,
        // where the popup is expected to show.
        activity.setContentView(anchor);
        PopupHelper popup = new PopupHelper(new View(activity), anchor);
        PopupState state = new PopupState();
        state.menu = new MenuState();
        state.menu.callback = events::add;
        state.menuView = anchor;
        state.pendingPopupRunnable = () -> { };
        new DispatchRunnable(popup, state, 0).run();
        assertEquals(List.of(state.menu), events);
        assertTrue(popup.isShowing());
        assertSame(popup, state.overflowPopup);
        assertNull(state.pendingPopupRunnable);
    }

    // R1: the runnable runs.
    @Test
    public void run() {
        // The cast gives the lambda a target type and selects the constructor taking a Runnable,
        // with null as the second argument.
        new DispatchRunnable((Runnable) () -> events.add("ran"), null, 1).run();
        assertEquals(List.of("ran"), events);
    }

    // R2: the source's value, cancellation and failure are copied into the chained future.
    @Test
    public void chainedCompletion() throws Exception {
        ChainedFuture chained = chainTo(done);
        assertEquals("value", chained.get());
        assertNull(chained.source);
        AsyncResult cancelled = new AsyncResult();
        // Cancelled before chaining, so the source is already done in its cancelled state.
        cancelled.cancel(false);
        assertTrue(chainTo(cancelled).isCancelled());
        assertSame(error, failure(chainTo(failed)));
    }

    // R3: a done future's value goes to onSuccess, a failure's cause to onFailure; toString names it.
    @Test
    public void doneFutureDelivered() {
        ResultCallback callback = new ResultCallback() {
            public void onSuccess(Object value) { events.add(value); }
            public void onFailure(Throwable error) { events.add(error); }
            public String toString() { return "callback"; }
        };
        new DispatchRunnable(done, callback, 3).run();
        DispatchRunnable delivery = new DispatchRunnable(failed, callback, 3);
        delivery.run();
        assertEquals(List.of("value", error), events);
        // The expected text is the class's simple name, a comma, then the callback's own toString.
        assertEquals("DispatchRunnable,callback", delivery.toString());
    }

    // R4-R6: the token is kept, the activity stopped through the activity thread, the callbacks
    // unregistered.
    @Test
    public void activityRecreation() {
        RecreationCallbacks recreation = new RecreationCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { events.add("created"); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { events.add("stopped"); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        };
        app.registerActivityLifecycleCallbacks(recreation);
        // The token belongs to an activity created while recreation is registered, which records
        // "created".
        Object token = activity().getActivityToken();
        // Opcodes 4, 6 and 5 run in that order: keep the token, stop the activity through the
        // activity thread, which records "stopped", then unregister the callbacks.
        new DispatchRunnable(recreation, token, 4).run();
        assertSame(token, recreation.activity);
        new DispatchRunnable(RuntimeEnvironment.getActivityThread(), token, 6).run();
        new DispatchRunnable(app, recreation, 5).run();
        // Built after unregistering, so its creation must add nothing; the expected list holds
        // only the first activity's events.
        activity();
        assertEquals(List.of("created", "stopped"), events);
    }

    // R7: the pending operations run and are cleared.
    @Test
    public void pendingFragmentOperations() {
        x0_2 controller = new x0_2();
        controller.b.add(() -> events.add("operation"));
        new DispatchRunnable(controller, null, 7).run();
        assertEquals(List.of("operation"), events);
        assertTrue(controller.b.isEmpty());
    }

    // R8: the bound connection sends its queued request, which then waits for its answer.
    @Test
    public void messengerBound() throws Exception {
        // A single worker thread runs tasks in submission order, so waiting on the empty task
        // below means anything the run queued on it has finished.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        MessengerConnection connection = connection(executor);
        connection.queue.add(request);
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), message -> events.add(message.arg1)));
        new DispatchRunnable(connection, service.getBinder(), 8).run();
        executor.submit(() -> null).get();
        // The message is delivered by a handler on the main looper, so the looper is idled before
        // the checks.
        executor.shutdownNow();
        ShadowLooper.idleMainLooper();
        assertEquals(2, connection.state);
        assertSame(request, connection.pendingRequests.get(7));
        assertEquals(List.of(7), events);
    }

    // R8: a null binder fails the connection and its queued requests.
    @Test
    public void nullBinderFailsConnection() {
        // No executor is given; the null binder case is checked straight after run() with no
        // waiting.
        MessengerConnection connection = connection(null);
        connection.queue.add(request);
        new DispatchRunnable(connection, null, 8).run();
        assertEquals(4, connection.state);
        assertEquals("Null service connection", failure(request.result).getMessage());
    }

    // R9: an unanswered request is failed and removed, and the idle connection is unbound.
    @Test
    public void requestTimedOut() {
        MessengerConnection connection = connection(null);
        // The request is put under its id 7 and the state forced to 2, as if it had been sent, so
        // the timeout run finds it waiting.
        connection.pendingRequests.put(7, request);
        connection.state = 2;
        new DispatchRunnable(connection, request, 9).run();
        assertEquals("Timed out waiting for response", failure(request.result).getMessage());
        assertEquals(0, connection.pendingRequests.size());
        // With the map empty the connection counts as idle, and the shadow application records it
        // among unbound connections.
        assertTrue(Shadows.shadowOf(app).getUnboundServiceConnections().contains(connection));
    }

    // R10: a connected client that needs no sign-in is marked ready and asked for its service.
    @Test
    public void clientConnected() {
        new DispatchRunnable(OK, callbacks, 10).run();
        assertTrue(callbacks.ready);
        assertSame(SCOPES, client.scopes);
    }

    // R11: the held listener is notified; a cleared one is not.
    @Test
    public void listenerNotified() {
        ListenerRef holder = new ListenerRef("listener");
        Notifier notifier = events::add;
        new DispatchRunnable(holder, notifier, 11).run();
        // Clearing the held value makes the second run a no-op, so events keeps a single entry.
        holder.value = null;
        new DispatchRunnable(holder, notifier, 11).run();
        assertEquals(List.of("listener"), events);
    }

    // R12: the account's accessor and the scopes go to the ready client; sign-in is disconnected.
    @Test
    public void signInResult() {
        // The callbacks are marked ready first, so the success path hands the account to the
        // client at once.
        callbacks.ready = true;
        Binder binder = new Binder();
        signIn(new AccountResolution(OK, binder));
        // The accessor built from the resolution wraps the given binder, shown by asBinder
        // returning the same instance.
        assertSame(binder, client.accessor.asBinder());
        assertSame(SCOPES, client.scopes);
        assertEquals(1, signIn.disconnects);
    }

    // R12: a sign-in success whose account failed fails the client and disconnects sign-in.
    @Test
    public void accountFailureDisconnects() {
        // A non-zero account status inside an otherwise successful sign-in; it must reach the
        // "api" entry unchanged, by identity.
        ConnectionStatus accountFailure = new ConnectionStatus(8);
        signIn(new AccountResolution(accountFailure, new Binder()));
        assertSame(accountFailure, entry.failure);
        assertEquals(1, signIn.disconnects);
    }

    // R13: a resolution is started for a result from the helper's activity; else the error code
    // goes to the helper.
    @Test
    public void failedConnectionResolved() {
        Activity activity = activity();
        ResolutionHelper helper = new ResolutionHelper(activity);
        helper.started = true;
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent(), 0);
        new DispatchRunnable(new FailedConnection(new ConnectionStatus(6, resolution), 3), helper, 13).run();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 and a GoogleApiActivity intent carrying the pending intent under
        // "pending_intent" are what a started resolution looks like.
        assertEquals(1, started.requestCode);
        assertEquals(GoogleApiActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(resolution, started.intent.getParcelableExtra("pending_intent"));
        // Status 7 comes with no pending intent, so its code is stored in unresolvedErrorCode
        // instead of starting an activity.
        new DispatchRunnable(new FailedConnection(new ConnectionStatus(7), 3), helper, 13).run();
        assertEquals(7, helper.unresolvedErrorCode);
    }
}
