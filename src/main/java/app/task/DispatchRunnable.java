/*
 * Runs one deferred action picked by an integer opcode that is fixed at construction, using two
 * untyped slots, target and argument, that each branch casts to the types it expects. run()
 * switches on the opcode. Some branches hand off to private helpers: refreshing a popup, finishing
 * or delivering a future, stopping an activity through reflection, and binding a messenger
 * service. Others do the work inline: timing out IPC requests, finishing client connection and
 * sign-in, launching a resolution activity, and the long analytics start-up sequence. A caller
 * must put the right object types in the right slot for its opcode, because a mismatch only shows
 * up as a ClassCastException when run() executes.
 */
package app.task;

import accounts.AccessorProxy;
import accounts.AccountAccessor;
import accounts.AccountResolution;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.camera.core.impl.J_2;
import androidx.fragment.app.x0_2;

import api.ClientCallbacks;
import api.ClientEntry;
import api.FailedConnection;
import api.ListenerRef;
import api.Notifier;
import api.ResolutionHelper;
import api.SignInHandler;

import async.AsyncResult;

import auth.ClientBuilder;

import client.ServiceClient;

import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.internal.measurement.A1_2;
import com.google.android.gms.internal.measurement.O_2;
import com.google.android.gms.internal.measurement.S_2;
import com.google.android.gms.internal.measurement.X_2;
import com.google.android.gms.internal.measurement.f2_2;
import com.google.android.gms.internal.measurement.q4_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import common.Checks;
import common.RequestException;

import compat.Receivers;

import completion.Completer;

import connection.ConnectionStatus;

import futures.BaseFuture;
import futures.ChainedFuture;
import futures.FutureUtil;
import futures.ResultCallback;

import ipc.ConnectionTask;
import ipc.MessengerConnection;
import ipc.PendingRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import jobs.JobCallback;
import jobs.PackageWrapper;

import measurement.AnalyticsCore;
import measurement.AnalyticsEngine;
import measurement.AppData;
import measurement.AppDataTask;
import measurement.AppInfo;
import measurement.ConsentSettings;
import measurement.ConsentType;
import measurement.ConsentUpdateTask;
import measurement.ConsentValue;
import measurement.DelayedTask;
import measurement.DmaConsent;
import measurement.EngineTask;
import measurement.EnvironmentInfo;
import measurement.EventBuffer;
import measurement.Flag;
import measurement.Flags;
import measurement.IdentityInfo;
import measurement.InitParams;
import measurement.LogChannel;
import measurement.Logger;
import measurement.LongPreference;
import measurement.MeasurementConfig;
import measurement.MeasurementDatabase;
import measurement.MeasurementService;
import measurement.MeasurementServiceImpl;
import measurement.MeasurementUtils;
import measurement.MetadataProvider;
import measurement.NetworkMonitor;
import measurement.PropertyRecord;
import measurement.ScreenInfo;
import measurement.ServiceConnectionHandler;
import measurement.ServiceConnector;
import measurement.SessionManager;
import measurement.SessionStore;
import measurement.StoredPreferences;
import measurement.TriggerStore;
import measurement.TriggerUri;
import measurement.UploadController;
import measurement.UploadPreferences;
import measurement.UploadScheduler;
import measurement.UploadTracker;
import measurement.WorkScheduler;
import measurement.WorkerComponent;

import menu.MenuCallback;
import menu.MenuPopup;
import menu.MenuState;

import prefs.StringPreference;

import recreation.Recreation;
import recreation.RecreationCallbacks;

import remote.RemoteProxy;

import session.SessionTracker;

import signin.SignInResult;

import support.DelegateRunnable;
import support.TriggerReceiver;

import threads.ThreadChecks;


// Runs one of several deferred tasks; the opcode picks which one.
public final class DispatchRunnable implements Runnable {
    /**
     * Chooses the branch of run() and, for value 3 only, the toString format. Values 0 through 28
     * have their own cases, and every other value, including negatives, falls into the default
     * upload-controller setup.
     */
    public final int opcode;
    /**
     * Holds whatever the branch treats as its main object, for example the MessengerConnection in
     * case 9 or the UploadController in case 28. Which constructor was used decides which value
     * lands here.
     */
    public final Object target;
    /**
     * Holds the branch's second object, which is null or unused for some opcodes, such as case 1,
     * which only runs the target.
     */
    public final Object argument;

    /**
     * Fixes opcode 28, which appends the runnable to the controller's pending task list and then
     * runs the pending tasks on the worker.
     */
    public DispatchRunnable(UploadController service, Runnable runnable) {
        this.opcode = 28;
        this.target = service;
        this.argument = runnable;
    }

    /**
     * The argument comes first and the target last here. This is the reverse of the next
     * constructor, so passing values to the wrong overload silently swaps the two slots.
     */
    public DispatchRunnable(Object argument, int opcode, Object target) {
        this.opcode = opcode;
        this.argument = argument;
        this.target = target;
    }

    /**
     * The first object becomes the target and the second becomes the argument. With this
     * constructor the opcode is the last parameter.
     */
    public DispatchRunnable(Object data, Object client, int opcode) {
        this.opcode = opcode;
        this.target = data;
        this.argument = client;
    }

    @Override
    public final void run() {
        // Each case returns right after its work, so no branch falls through into the next.
        switch (this.opcode) {
            case 0:
                refreshPopup();
                return;
            case 1:
                ((Runnable) this.target).run();
                return;
            case 2:
                completeFuture();
                return;
            case 3:
                deliverFuture();
                return;
            case 4:
                ((RecreationCallbacks) this.target).activity = this.argument;
                return;
            case 5:
                ((Application) this.target).unregisterActivityLifecycleCallbacks((RecreationCallbacks) this.argument);
                return;
            case 6:
                invokeStopActivity();
                return;
            case 7:
                if (!((x0_2) this.target).b.isEmpty()) {
                    ((x0_2) this.target).d();
                }
                return;
            case 8:
                bindService();
                return;
            case 9: {
                // Times out one pending request. The lookup, removal and failure all happen under
                // the connection's lock, so a response handler holding the same lock cannot race
                // the removal.
                MessengerConnection connection = (MessengerConnection) this.target;
                int requestId = ((PendingRequest) this.argument).requestId;
                synchronized (connection) {
                    PendingRequest request = connection.pendingRequests.get(requestId);
                    // If the response already arrived and removed the entry, the lookup yields
                    // null and the timeout does nothing.
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                        connection.pendingRequests.remove(requestId);
                        request.fail(new RequestException("Timed out waiting for response", null));
                        // Runs only after the request has been removed, so the idle check sees the
                        // map without it.
                        connection.releaseIfIdle();
                    }
                }
                return;
            }
            case 10: {
                // Handles the outcome of a client connection attempt. If the manager no longer
                // holds an entry for this api key, the result is dropped.
                ClientCallbacks callbacks = (ClientCallbacks) this.argument;
                ClientEntry entry = callbacks.manager.clients.get(callbacks.apiKey);
                if (entry != null) {
                    ConnectionStatus status = (ConnectionStatus) this.target;
                    if (status.code == 0) {
                        callbacks.ready = true;
                        // Clients that need sign-in wait for an account accessor, which case 12
                        // supplies. Whichever of the two branches runs second calls
                        // getRemoteService: this one if the accessor is already stored, case 12 if
                        // ready is already true.
                        if (callbacks.client.requiresSignIn()) {
                            if (callbacks.ready) {
                                AccountAccessor accessor = callbacks.accountAccessor;
                                if (accessor != null) {
                                    callbacks.client.getRemoteService(accessor, callbacks.scopes);
                                }
                            }
                        } else {
                            // Clients without sign-in fetch the service directly with their own
                            // scopes. A SecurityException disconnects the client and reports
                            // status 10 to the entry.
                            try {
                                ServiceClient serviceClient = callbacks.client;
                                serviceClient.getRemoteService(null, serviceClient.getScopes());
                            } catch (SecurityException ex) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", ex);
                                callbacks.client.disconnect("Failed to get service from broker.");
                                entry.onConnectionFailed(new ConnectionStatus(10), null);
                            }
                        }
                    } else {
                        // Any non-zero status is passed to the entry as given.
                        entry.onConnectionFailed(status, null);
                    }
                }
                return;
            }
            case 11: {
                ListenerRef holder = (ListenerRef) this.target;
                Notifier notifier = (Notifier) this.argument;
                // A cleared listener reference means nothing is delivered, and the notifier is not
                // called.
                Object listener = holder.value;
                if (listener == null) {
                    notifier.getClass();
                } else {
                    notifier.deliver(listener);
                }
                return;
            }
            case 12: {
                // Handles the sign-in outcome in three ways: sign-in failed, sign-in succeeded but
                // account resolution failed, or both succeeded. The sign-in client is disconnected
                // on each path.
                SignInHandler handler = (SignInHandler) this.argument;
                SignInResult result = (SignInResult) this.target;
                ClientBuilder builder = SignInHandler.BUILDER;
                ConnectionStatus status = result.status;
                if (status.code == 0) {
                    AccountResolution resolution = result.resolution;
                    Checks.checkNotNull(resolution);
                    ConnectionStatus accountStatus = resolution.status;
                    // A failed account resolution is reported and the client disconnected right
                    // here. The early return keeps the disconnect at the end of the case from
                    // running a second time.
                    if (accountStatus.code != 0) {
                        String statusText = String.valueOf(accountStatus);
                        Exception ex = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(statusText),
                                ex);
                        handler.callbacks.onFailure(accountStatus);
                        handler.client.disconnect();
                        return;
                    }
                    ClientCallbacks callbacks = handler.callbacks;
                    IBinder binder = resolution.accessorBinder;
                    AccountAccessor accessor;
                    if (binder == null) {
                        accessor = null;
                    } else {
                        // When the binder lives in this process, queryLocalInterface returns the
                        // local AccountAccessor itself. Otherwise the binder is wrapped in an
                        // AccessorProxy under the same interface descriptor.
                        IInterface localService = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        accessor = localService instanceof AccountAccessor ? (AccountAccessor) localService
                                : new AccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                    }
                    Set scopes;
                    // Both an accessor and the handler's scopes are needed. If either is missing,
                    // the callbacks fail with status 4.
                    if (accessor != null && (scopes = handler.scopes) != null) {
                        callbacks.accountAccessor = accessor;
                        callbacks.scopes = scopes;
                        // Stores the accessor first, so if case 10 has not yet marked the client
                        // ready, it can pick the accessor up later.
                        if (callbacks.ready) {
                            callbacks.client.getRemoteService(accessor, scopes);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        callbacks.onFailure(new ConnectionStatus(4));
                    }
                } else {
                    handler.callbacks.onFailure(status);
                }
                handler.client.disconnect();
                return;
            }
            case 13: {
                // Does nothing unless the helper has been started.
                if (!((ResolutionHelper) this.argument).started) {
                    return;
                }
                ConnectionStatus status = ((FailedConnection) this.target).status;
                // Only a non-zero status that carries a PendingIntent is resolved by starting
                // GoogleApiActivity for result with request code 1. A status of 0, or one with no
                // resolution, goes to onUnresolvedError with its code.
                if (status.code != 0 && status.resolution != null) {
                    ResolutionHelper helper = (ResolutionHelper) this.argument;
                    Activity activity = helper.getActivity();
                    PendingIntent pendingIntent = status.resolution;
                    Checks.checkNotNull(pendingIntent);
                    int clientId = ((FailedConnection) this.target).clientId;
                    Intent intent = new Intent(activity, GoogleApiActivity.class);
                    intent.putExtra("pending_intent", pendingIntent);
                    intent.putExtra("failing_client_id", clientId);
                    intent.putExtra("notify_manager", false);
                    activity.startActivityForResult(intent, 1);
                    return;
                }
                ResolutionHelper helper = (ResolutionHelper) this.argument;
                helper.onUnresolvedError(status.code);
                return;
            }
            case 14: {
                // Prepares the component first. If this is running on the main thread, the same
                // runnable is posted to the component's scheduler, so the task body only runs off
                // the main thread.
                WorkerComponent component = (WorkerComponent) this.target;
                component.prepare();
                if (ThreadChecks.isMainThread()) {
                    component.getScheduler().post(this);
                } else {
                    DelayedTask task = (DelayedTask) this.argument;
                    // Reads and clears the scheduled time before firing. For example, a
                    // scheduledAt of 1234 means pending is true, the field is reset to 0, and
                    // fire() runs. A repeat run of the same task then sees 0 and does not fire
                    // again.
                    boolean pending = task.scheduledAt != 0L;
                    task.scheduledAt = 0L;
                    if (pending) {
                        task.fire();
                    }
                }
                return;
            }
            case 15:
                AppMeasurementDynamiteService.$r8$lambda$W3cgi1t5N0SU6fYxM9Fsh5qQfPc((AppMeasurementDynamiteService) this.target,
                        (S_2) this.argument);
                return;
            case 16: {
                // Runs the full analytics start-up on the worker thread. First it creates and
                // installs identity, app info, environment and the service connector, in that
                // order. Then it starts utils, preferences, app info and the upload scheduler.
                // After that it resolves consent, validates the app ids, starts collection and
                // schedules trigger fetching, and finally marks start-up complete.
                AnalyticsCore core = (AnalyticsCore) this.argument;
                InitParams params = (InitParams) this.target;
                WorkScheduler scheduler = core.scheduler;
                AnalyticsCore.ensureInitialized(scheduler);
                scheduler.checkOnWorker();
                MeasurementConfig config = core.config;
                IdentityInfo identity = new IdentityInfo(core);
                identity.setUp();
                core.identity = identity;
                X_2 initConfig = params.initConfig;
                // With no init config, the start time passed to AppInfo is 0.
                long startTimeNanos = initConfig == null ? 0L : initConfig.H;
                AppInfo appInfo = new AppInfo(core, params.packageVersion, startTimeNanos);
                appInfo.initialize();
                core.appInfo = appInfo;
                EnvironmentInfo environment = new EnvironmentInfo(core);
                environment.initialize();
                core.environment = environment;
                ServiceConnector connector = new ServiceConnector(core);
                connector.initialize();
                core.serviceConnector = connector;
                MeasurementUtils utils = core.utils;
                // Each component carries its own initialized flag, so running this start-up a
                // second time throws IllegalStateException at the first component already started.
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                utils.startUtils();
                // Each start adds one to a shared counter, which is checked against the expected
                // count further down.
                utils.H.initializedCount.incrementAndGet();
                utils.initialized = true;
                StoredPreferences prefs = core.preferences;
                if (prefs.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                prefs.startPreferences();
                prefs.H.initializedCount.incrementAndGet();
                prefs.initialized = true;
                if (appInfo.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                appInfo.startAppInfo();
                appInfo.H.initializedCount.incrementAndGet();
                appInfo.initialized = true;
                UploadScheduler uploadScheduler = new UploadScheduler(core);
                uploadScheduler.initialize();
                core.uploadScheduler = uploadScheduler;
                if (uploadScheduler.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                uploadScheduler.startUploads();
                uploadScheduler.H.initializedCount.incrementAndGet();
                uploadScheduler.initialized = true;
                Logger logger = core.logger;
                AnalyticsCore.ensureInitialized(logger);
                config.getAppVersion();
                LogChannel info = logger.info;
                info.logValue(119002L, "App measurement initialized, version");
                AnalyticsCore.ensureInitialized(logger);
                info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String debugAppId = appInfo.getDebugAppId();
                // The adb hints are logged only when no explicit app id was supplied. Which hint
                // appears depends on whether the debug app setting matches this app.
                if (TextUtils.isEmpty(core.explicitAppId)) {
                    if (utils.isDebugApp(debugAppId, config.debugApp)) {
                        AnalyticsCore.ensureInitialized(logger);
                        info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                    } else {
                        AnalyticsCore.ensureInitialized(logger);
                        info.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                                .concat(String.valueOf(debugAppId)));
                    }
                }
                AnalyticsCore.ensureInitialized(logger);
                logger.verbose.log("Debug-level message logging enabled");
                // A count mismatch is only logged. Start-up continues and the core is still marked
                // initialized.
                int expectedTaskCount = core.expectedCount;
                AtomicInteger actualTaskCount = core.initializedCount;
                if (expectedTaskCount != actualTaskCount.get()) {
                    AnalyticsCore.ensureInitialized(logger);
                    logger.error.logValues(expectedTaskCount, actualTaskCount.get(), "Not all components initialized");
                }
                core.initialized = true;
                AnalyticsCore.ensureInitialized(scheduler);
                scheduler.checkOnWorker();
                Flag clientUploadFlag = Flags.CLIENT_UPLOAD_ENABLED;
                boolean uploadEligible;
                // Upload counts as eligible only when the client-upload flag is on and the
                // scheduler reports the eligible constant. With the flag off it is false without
                // asking the scheduler.
                if (config.isEnabled(null, clientUploadFlag)) {
                    AnalyticsCore.ensureNotNull(core.uploadScheduler);
                    uploadEligible = core.uploadScheduler.getUploadEligibility() == A1_2.CLIENT_UPLOAD_ELIGIBLE;
                } else {
                    uploadEligible = false;
                }
                q4_2.b();
                boolean triggerMode = false;
                if (config.isEnabled(null, Flags.TRIGGER_FETCH_ENABLED)) {
                    utils.checkOnWorker();
                    triggerMode = utils.getTriggerMode() == 1L;
                }
                // The app receiver is registered when trigger mode is 1 or upload is eligible. The
                // batches action is added only when the client-upload flag is on, and an upload is
                // scheduled with the flag's delay only when upload is eligible.
                if (triggerMode || uploadEligible) {
                    utils.checkOnWorker();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    AnalyticsCore utilsCore = utils.H;
                    if (utilsCore.config.isEnabled(null, clientUploadFlag)) {
                        filter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    }
                    TriggerReceiver receiver = new TriggerReceiver(utilsCore);
                    Receivers.register(utilsCore.context, receiver, filter);
                    Logger utilsLogger = utilsCore.logger;
                    AnalyticsCore.ensureInitialized(utilsLogger);
                    utilsLogger.verbose.log("Registered app receiver");
                    if (uploadEligible) {
                        AnalyticsCore.ensureNotNull(core.uploadScheduler);
                        core.uploadScheduler.scheduleUpload((Long) Flags.UPLOAD_DELAY_MILLIS.get(null));
                    }
                }
                // Picks which consent, if any, overrides the stored one. It uses the manifest
                // storage defaults when at least one is set and source -10 takes precedence over
                // the stored consent_source, which defaults to 100 when absent. Otherwise it may
                // use consent from the launch bundle with source 30. Otherwise it leaves the
                // choice null.
                ConsentSettings consent = prefs.getConsent();
                ConsentValue adStorage = config.getConsentDefault("google_analytics_default_allow_ad_storage", false);
                ConsentValue analyticsStorage = config.getConsentDefault("google_analytics_default_allow_analytics_storage", false);
                ConsentValue uninitialized = ConsentValue.UNINITIALIZED;
                X_2 launchConfig = params.initConfig;
                AnalyticsEngine engine = core.engine;
                ConsentSettings manifestConsent;
                consentCheck: {
                    if (adStorage == uninitialized && analyticsStorage == uninitialized
                            || !ConsentSettings.hasPrecedence(-10, prefs.getPrefs().getInt("consent_source", 100))) {
                        storedConsentCheck: {
                            if (!TextUtils.isEmpty(core.getAppInfo().getGmpAppId())) {
                                // When a GMP app id is present and the stored source is 0, 10, 30
                                // or 40, the engine immediately gets a consent with source -10.
                                // The manifest choice stays null.
                                int source = consent.source;
                                if (source == 0 || source == 30 || source == 10 || source == 30 || source == 30 || source == 40) {
                                    AnalyticsCore.ensureStarted(engine);
                                    engine.setConsent(new ConsentSettings(-10), false);
                                    break storedConsentCheck;
                                }
                            }
                            // Bundle consent is used only when the ignore-AdMob flag is off, there
                            // is no GMP app id, a launch config with a bundle exists, and source
                            // 30 takes precedence over the stored source.
                            if (!config.isEnabled(null, Flags.IGNORE_ADMOB_APP_ID)
                                    && TextUtils.isEmpty(core.getAppInfo().getGmpAppId()) && launchConfig != null) {
                                Bundle bundle = launchConfig.Y;
                                if (bundle != null && ConsentSettings.hasPrecedence(30, prefs.getPrefs().getInt("consent_source", 100))) {
                                    manifestConsent = ConsentSettings.fromBundle(30, bundle);
                                    Iterator iterator = manifestConsent.values.values().iterator();
                                    // Stops scanning at the first value that is not UNINITIALIZED
                                    // and keeps the bundle consent. If every value is
                                    // UNINITIALIZED, for example both storage types unset, it
                                    // breaks out and the choice becomes null.
                                    do {
                                        if (!iterator.hasNext()) {
                                            break storedConsentCheck;
                                        }
                                    } while (iterator.next() == ConsentValue.UNINITIALIZED);
                                    break consentCheck;
                                }
                            }
                        }
                        manifestConsent = null;
                    } else {
                        // Reached only when at least one manifest default is set and source -10
                        // takes precedence. Both storage types are recorded, including one that is
                        // still UNINITIALIZED.
                        EnumMap<ConsentType, ConsentValue> consentStatusMap = new EnumMap<>(ConsentType.class);
                        consentStatusMap.put(ConsentType.AD_STORAGE, adStorage);
                        consentStatusMap.put(ConsentType.ANALYTICS_STORAGE, analyticsStorage);
                        manifestConsent = new ConsentSettings(consentStatusMap, -10);
                    }
                }
                // A chosen override is pushed to the engine and then replaces the stored consent.
                // Either way, applyConsent receives the one that is in effect.
                if (manifestConsent != null) {
                    AnalyticsCore.ensureStarted(engine);
                    engine.setConsent(manifestConsent, true);
                    consent = manifestConsent;
                }
                AnalyticsCore.ensureStarted(engine);
                engine.applyConsent(consent);
                prefs.checkOnWorker();
                // Resolves DMA consent against the stored source in three tiers. First the
                // manifest ad-user-data default with source -10. Next, an all-null consent with
                // source -10 when a GMP app id exists and the stored source is 0 or 30. Last, the
                // launch bundle with source 30.
                int dmaSource = DmaConsent.parse(prefs.getPrefs().getString("dma_consent_settings", null)).source;
                ConsentValue adPersonalization = config.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
                // The ad personalization default is only logged here and is not applied.
                if (adPersonalization != uninitialized) {
                    AnalyticsCore.ensureInitialized(logger);
                    logger.debug.logValue(adPersonalization, "Default ad personalization consent from Manifest");
                }
                ConsentValue adUserData = config.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
                if (adUserData != uninitialized && ConsentSettings.hasPrecedence(-10, dmaSource)) {
                    AnalyticsCore.ensureStarted(engine);
                    EnumMap<ConsentType, ConsentValue> policyMap = new EnumMap<>(ConsentType.class);
                    policyMap.put(ConsentType.AD_USER_DATA, adUserData);
                    engine.setDmaConsent(new DmaConsent(policyMap, -10, null, null), true);
                } else if (!TextUtils.isEmpty(core.getAppInfo().getGmpAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                    AnalyticsCore.ensureStarted(engine);
                    engine.setDmaConsent(new DmaConsent((Boolean) null, -10, (Boolean) null, (String) null), true);
                } else {
                    bundleConsentCheck: {
                        if (TextUtils.isEmpty(core.getAppInfo().getGmpAppId()) && launchConfig != null) {
                            Bundle bundle = launchConfig.Y;
                            // As with storage consent, the bundle value is applied only if at
                            // least one of its entries is set.
                            if (bundle != null && ConsentSettings.hasPrecedence(30, dmaSource)) {
                                DmaConsent bundleConsent = DmaConsent.parseBundle(30, bundle);
                                Iterator iterator = bundleConsent.values.values().iterator();
                                do {
                                    if (!iterator.hasNext()) {
                                        break bundleConsentCheck;
                                    }
                                } while (iterator.next() == ConsentValue.UNINITIALIZED);
                                AnalyticsCore.ensureStarted(engine);
                                engine.setDmaConsent(bundleConsent, true);
                            }
                        }
                    }
                    if (TextUtils.isEmpty(core.getAppInfo().getGmpAppId()) && launchConfig != null) {
                        Bundle bundle = launchConfig.Y;
                        // The personalized-ads user property is written from the bundle only when
                        // nothing is stored for it yet, so an earlier value is kept.
                        if (bundle != null && prefs.personalizedAds.get() == null) {
                            Boolean allowPersonalizedAds = DmaConsent.getPersonalizedAds(bundle);
                            if (allowPersonalizedAds != null) {
                                AnalyticsCore.ensureStarted(engine);
                                String value = allowPersonalizedAds.toString();
                                engine.setUserProperty(launchConfig.W, "allow_personalized_ads", value, false);
                            }
                        }
                    }
                }
                Boolean tcfEnabled = config.getManifestBoolean("google_analytics_tcf_data_enabled");
                AnalyticsCore engineCore = engine.H;
                // A missing manifest value counts as enabled, so TCF is off only when it is
                // explicitly false.
                if (tcfEnabled == null || tcfEnabled) {
                    AnalyticsCore.ensureInitialized(logger);
                    logger.verbose.log("TCF client enabled.");
                    AnalyticsCore.ensureStarted(engine);
                    engine.checkOnWorker();
                    Logger tcfLogger = engineCore.logger;
                    AnalyticsCore.ensureInitialized(tcfLogger);
                    tcfLogger.verbose.log("Register tcfPrefChangeListener.");
                    // The listener and its task are created once and reused. Later runs register
                    // the same listener object again.
                    if (engine.tcfListener == null) {
                        engine.tcfTask = new EngineTask(engine, engineCore, 2);
                        engine.tcfListener = new f2_2(engine, 1);
                    }
                    StoredPreferences tcfPrefs = engineCore.preferences;
                    AnalyticsCore.ensureCreated(tcfPrefs);
                    tcfPrefs.getTcfPrefs().registerOnSharedPreferenceChangeListener(engine.tcfListener);
                    AnalyticsCore.ensureStarted(engine);
                    engine.updateTcfData();
                }
                LongPreference firstOpenTime = prefs.firstOpenTime;
                long storedFirstOpen = firstOpenTime.get();
                long startTime = core.startTime;
                // First open is written only when none is stored, so later starts keep the
                // original time. An app id change below resets it to this start time.
                if (storedFirstOpen == 0L) {
                    AnalyticsCore.ensureInitialized(logger);
                    logger.debug.logValue(startTime, "Persisting first open");
                    firstOpenTime.set(startTime);
                }
                AnalyticsCore.ensureStarted(engine);
                SessionTracker tracker = engine.sessionTracker;
                // Session data is cleared only when the tracker is both active and timed out.
                if (tracker.isActive() && tracker.isTimedOut()) {
                    StoredPreferences trackerPrefs = ((AnalyticsCore) tracker.core).preferences;
                    AnalyticsCore.ensureCreated(trackerPrefs);
                    trackerPrefs.sessionData.set(null);
                }
                // When upload is not possible but measurement is enabled, each missing permission
                // or component is logged, followed by a final error. Nothing in this branch starts
                // collection.
                if (!core.isUploadPossible()) {
                    if (core.isEnabled()) {
                        if (!utils.hasPermission("android.permission.INTERNET")) {
                            AnalyticsCore.ensureInitialized(logger);
                            logger.error.log("App is missing INTERNET permission");
                        }
                        if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            AnalyticsCore.ensureInitialized(logger);
                            logger.error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context context = core.context;
                        // Receiver and service registration checks are skipped for instant apps
                        // and when the config says to skip them.
                        if (!PackageWrapper.from(context).isInstantApp() && !config.isServiceCheckSkipped()) {
                            if (!MeasurementUtils.isReceiverEnabled(context)) {
                                AnalyticsCore.ensureInitialized(logger);
                                logger.error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!MeasurementUtils.isServiceEnabled(context)) {
                                AnalyticsCore.ensureInitialized(logger);
                                logger.error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        AnalyticsCore.ensureInitialized(logger);
                        logger.error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    boolean emptyAppId = TextUtils.isEmpty(core.getAppInfo().getGmpAppId());
                    StringPreference appInstanceId = prefs.appInstanceId;
                    // App id bookkeeping runs when a GMP app id exists, or when the ignore-AdMob
                    // flag is off and an AdMob app id exists.
                    if (!emptyAppId || !config.isEnabled(null, Flags.IGNORE_ADMOB_APP_ID)
                            && !TextUtils.isEmpty(core.getAppInfo().getAdMobAppId())) {
                        Flag ignoreAdMobFlag = Flags.IGNORE_ADMOB_APP_ID;
                        appIdCheck: {
                            // With the ignore-AdMob flag on, a change is detected only when both
                            // the current and the stored GMP ids are non-empty and differ. An
                            // empty id on either side counts as no change.
                            if (config.isEnabled(null, ignoreAdMobFlag)) {
                                String gmpAppId = core.getAppInfo().getGmpAppId();
                                prefs.checkOnWorker();
                                String storedGmpAppId = prefs.getPrefs().getString("gmp_app_id", null);
                                boolean gmpAppIdEmpty = TextUtils.isEmpty(gmpAppId);
                                boolean storedGmpAppIdEmpty = TextUtils.isEmpty(storedGmpAppId);
                                if (gmpAppIdEmpty || storedGmpAppIdEmpty) {
                                    break appIdCheck;
                                }
                                Checks.checkNotNull(gmpAppId);
                                if (gmpAppId.equals(storedGmpAppId)) {
                                    break appIdCheck;
                                }
                            } else {
                                String gmpAppId = core.getAppInfo().getGmpAppId();
                                prefs.checkOnWorker();
                                String storedGmpAppId = prefs.getPrefs().getString("gmp_app_id", null);
                                String adMobAppId = core.getAppInfo().getAdMobAppId();
                                prefs.checkOnWorker();
                                // With the flag off, both the GMP and the AdMob id pairs go to
                                // hasAppIdChanged, and only a true result reaches the reset below.
                                if (!utils.hasAppIdChanged(gmpAppId, storedGmpAppId, adMobAppId,
                                        prefs.getPrefs().getString("admob_app_id", null))) {
                                    break appIdCheck;
                                }
                            }
                            // On an app id change, stored state is wiped, the database is reset,
                            // the service is reconnected, first open is reset to now, and the
                            // instance id is cleared.
                            AnalyticsCore.ensureInitialized(logger);
                            logger.info.log("Rechecking which service to use due to a GMP App Id change");
                            prefs.checkOnWorker();
                            Boolean measurementEnabled;
                            // The contains check keeps an absent key absent after the clear,
                            // instead of writing the default true.
                            if (prefs.getPrefs().contains("measurement_enabled")) {
                                measurementEnabled = prefs.getPrefs().getBoolean("measurement_enabled", true);
                            } else {
                                measurementEnabled = null;
                            }
                            // clear() wipes every key in these preferences, which is why
                            // measurement_enabled was read out first and is restored after.
                            SharedPreferences.Editor editor = prefs.getPrefs().edit();
                            editor.clear();
                            editor.apply();
                            if (measurementEnabled != null) {
                                prefs.checkOnWorker();
                                SharedPreferences.Editor enabledEditor = prefs.getPrefs().edit();
                                enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                                enabledEditor.apply();
                            }
                            core.getDatabase().resetData();
                            core.serviceConnector.disconnect();
                            core.serviceConnector.connect();
                            firstOpenTime.set(startTime);
                            appInstanceId.set(null);
                        }
                        // The current ids are saved after each check, so the next start compares
                        // against this run's values. When the flag is on, the AdMob id is stored
                        // as null.
                        String gmpAppId = core.getAppInfo().getGmpAppId();
                        prefs.checkOnWorker();
                        SharedPreferences.Editor editor = prefs.getPrefs().edit();
                        editor.putString("gmp_app_id", gmpAppId);
                        editor.apply();
                        if (config.isEnabled(null, ignoreAdMobFlag)) {
                            prefs.checkOnWorker();
                            SharedPreferences.Editor adMobEditor = prefs.getPrefs().edit();
                            adMobEditor.putString("admob_app_id", null);
                            adMobEditor.apply();
                        } else {
                            String adMobAppId = core.getAppInfo().getAdMobAppId();
                            prefs.checkOnWorker();
                            SharedPreferences.Editor adMobEditor = prefs.getPrefs().edit();
                            adMobEditor.putString("admob_app_id", adMobAppId);
                            adMobEditor.apply();
                        }
                    }
                    // Without analytics storage consent, the instance id is cleared before it is
                    // copied into the engine.
                    if (!prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        appInstanceId.set(null);
                    }
                    AnalyticsCore.ensureStarted(engine);
                    String instanceId = appInstanceId.get();
                    engine.appInstanceId.set(instanceId);
                    // Probes whether the remote config class can be loaded. Only when it cannot is
                    // a non-empty rollout state cleared, with a warning.
                    try {
                        utils.H.context.getClassLoader()
                                .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    } catch (ClassNotFoundException ex) {
                        StringPreference rolloutState = prefs.rolloutState;
                        if (!TextUtils.isEmpty(rolloutState.get())) {
                            AnalyticsCore.ensureInitialized(logger);
                            logger.warning.log("Remote config removed with active feature rollouts");
                            rolloutState.set(null);
                        }
                    }
                    // Uses the same app id condition as the bookkeeping block, so collection and
                    // the session timer start only for apps with a usable id.
                    if (!TextUtils.isEmpty(core.getAppInfo().getGmpAppId()) || !config.isEnabled(null, Flags.IGNORE_ADMOB_APP_ID)
                            && !TextUtils.isEmpty(core.getAppInfo().getAdMobAppId())) {
                        boolean enabled = core.isEnabled();
                        SharedPreferences sharedPrefs = prefs.sharedPrefs;
                        // The deferred-collection preference is written only when it was never
                        // stored and the config does not define it. It stores the inverse of
                        // whether measurement is enabled.
                        if ((sharedPrefs == null || !sharedPrefs.contains("deferred_analytics_collection"))
                                && !config.isDeferredCollectionConfigured()) {
                            prefs.setDeferredCollection(!enabled);
                        }
                        if (enabled) {
                            AnalyticsCore.ensureStarted(engine);
                            engine.startCollection();
                        }
                        SessionManager sessionManager = core.sessionManager;
                        AnalyticsCore.ensureStarted(sessionManager);
                        sessionManager.sessionTimer.start();
                        core.getServiceConnector().fetchAppInstanceId(new AtomicReference<>());
                        core.getServiceConnector().sendConsentData(prefs.consentDiagnostics.getValue());
                    }
                }
                q4_2.b();
                // Trigger URI fetching is scheduled only when the flag is on and trigger mode is
                // 1.
                if (config.isEnabled(null, Flags.TRIGGER_FETCH_ENABLED)) {
                    utils.checkOnWorker();
                    if (utils.getTriggerMode() == 1L) {
                        long bootDelaySeconds = ((Integer) Flags.BOOT_DELAY_SECONDS.get(null)).intValue();
                        int jitter = new Random().nextInt(5000);
                        // Waits until the boot delay plus up to 5 s of jitter has passed since
                        // boot, with a floor of 500 ms. For example, a 30 s boot delay with 2000
                        // ms jitter at 10000 ms uptime gives 22000 ms. At 40000 ms uptime the
                        // result would be negative, so it is clamped to 500.
                        long delay = Math.max(500L, bootDelaySeconds * 1000L + jitter - SystemClock.elapsedRealtime());
                        if (delay > 500L) {
                            AnalyticsCore.ensureInitialized(logger);
                            logger.debug.logValue(delay, "Waiting to fetch trigger URIs until some time after boot. Delay in millis");
                        }
                        AnalyticsCore.ensureStarted(engine);
                        engine.checkOnWorker();
                        // The fetch task is created once and rescheduled on later runs.
                        if (engine.triggerFetchTask == null) {
                            engine.triggerFetchTask = new EngineTask(engine, engineCore, 0);
                        }
                        engine.triggerFetchTask.schedule(delay);
                    }
                }
                // Reached only when no earlier step threw, so startupComplete stays unset after a
                // failed start-up.
                prefs.startupComplete.set(true);
                return;
            }
            case 17: {
                // Sets or clears one user property for an app. A null value clears it and any
                // other value stores it. If no app data exists for the app id, nothing changes.
                MeasurementServiceImpl service = (MeasurementServiceImpl) this.argument;
                service.controller.verifyStarted();
                PropertyRecord record = (PropertyRecord) this.target;
                Object value = record.value.getValue();
                UploadController controller = service.controller;
                if (value == null) {
                    String appId = record.appId;
                    Checks.checkNotNull(appId);
                    AppData appData = controller.findAppData(appId);
                    if (appData != null) {
                        controller.clearProperty(record, appData);
                    }
                } else {
                    String appId = record.appId;
                    Checks.checkNotNull(appId);
                    AppData appData = controller.findAppData(appId);
                    if (appData != null) {
                        controller.setProperty(record, appData);
                    }
                }
                return;
            }
            case 18: {
                AnalyticsCore core = ((AnalyticsEngine) this.target).H;
                AppInfo appInfo = core.getAppInfo();
                String reportedId = (String) this.argument;
                String previousId = appInfo.lastReportedId;
                // The callback fires only when an earlier id existed and differs. For example,
                // null to "a" only stores the id, "a" to "b" stores it and calls
                // onReportedIdChanged, and "b" to "b" does nothing further.
                boolean changed = previousId != null && !previousId.equals(reportedId);
                appInfo.lastReportedId = reportedId;
                if (changed) {
                    core.getAppInfo().onReportedIdChanged();
                }
                return;
            }
            case 19: {
                AnalyticsEngine engine = (AnalyticsEngine) this.target;
                engine.checkOnWorker();
                // Trigger URIs are processed only on API level 30 (R) and above. On older devices
                // the list is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List list = (List) this.argument;
                    StoredPreferences prefs = engine.H.preferences;
                    AnalyticsCore.ensureCreated(prefs);
                    SparseArray timestamps = prefs.getTriggerTimestamps();
                    for (TriggerUri triggerUri : (List<TriggerUri>) list) {
                        int source = triggerUri.source;
                        // Skips a URI whose source already has a stored timestamp at or after its
                        // own. For example, with 100 stored for a source, a URI at 100 is skipped
                        // and one at 101 is queued.
                        if (timestamps.contains(source) && (Long) timestamps.get(source) >= triggerUri.timestamp) {
                            continue;
                        }
                        engine.getPendingTriggers().add(triggerUri);
                    }
                    engine.processTriggers();
                }
                return;
            }
            case 20: {
                J_2 component = (AnalyticsEngine) this.argument;
                SessionManager sessionManager = component.H.sessionManager;
                AnalyticsCore.ensureStarted(sessionManager);
                AnalyticsCore core = sessionManager.H;
                StoredPreferences prefs = core.preferences;
                AnalyticsCore.ensureCreated(prefs);
                Long sessionId;
                // A session id is returned only when analytics storage consent is granted, the
                // stored session has not expired at the current clock time, and the stored id is
                // non-zero.
                if (!prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    Logger logger = core.logger;
                    AnalyticsCore.ensureInitialized(logger);
                    logger.notice.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    if (!prefs.isSessionExpired(core.clock.currentTimeMillis()) && prefs.sessionId.get() != 0L) {
                        sessionId = prefs.sessionId.get();
                    } else {
                        sessionId = null;
                    }
                }
                // A found id is sent to the target through utils. Otherwise null is handed to the
                // target directly, and a RemoteException is only logged.
                if (sessionId != null) {
                    AnalyticsCore componentCore = component.H;
                    O_2 receiver = (O_2) this.target;
                    MeasurementUtils utils = componentCore.utils;
                    AnalyticsCore.ensureCreated(utils);
                    utils.sendLong(receiver, sessionId);
                } else {
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        ((O_2) this.target).y(null);
                    } catch (RemoteException ex) {
                        Logger logger = component.H.logger;
                        AnalyticsCore.ensureInitialized(logger);
                        logger.error.logValue(ex, "getSessionId failed with exception");
                    }
                }
                return;
            }
            case 21:
                ((AnalyticsEngine) this.argument).setMeasurementEnabled((Boolean) this.target, true);
                return;
            case 22: {
                J_2 component = (AnalyticsEngine) this.argument;
                AnalyticsCore core = component.H;
                StoredPreferences prefs = core.preferences;
                AnalyticsCore.ensureCreated(prefs);
                prefs.checkOnWorker();
                // Stores the proposed DMA consent only if its source takes precedence over the
                // stored one. A lower-precedence proposal is logged with its source and discarded.
                DmaConsent storedConsent = DmaConsent.parse(prefs.getPrefs().getString("dma_consent_settings", null));
                DmaConsent proposedConsent = (DmaConsent) this.target;
                boolean takesPrecedence = ConsentSettings.hasPrecedence(proposedConsent.source, storedConsent.source);
                Logger logger = core.logger;
                if (takesPrecedence) {
                    SharedPreferences.Editor editor = prefs.getPrefs().edit();
                    editor.putString("dma_consent_settings", proposedConsent.serialized);
                    editor.apply();
                    AnalyticsCore.ensureInitialized(logger);
                    logger.debug.logValue(proposedConsent, "Setting DMA consent(FE)");
                    // A ready remote service gets a consent update task. Otherwise, app data is
                    // rebuilt and sent only if the connector allows sending it.
                    if (core.getServiceConnector().isRemoteServiceReady()) {
                        ServiceConnector connector = core.getServiceConnector();
                        connector.checkOnWorker();
                        connector.checkInitialized();
                        connector.runOnService(new ConsentUpdateTask(connector, 1));
                    } else {
                        ServiceConnector connector = core.getServiceConnector();
                        connector.checkOnWorker();
                        connector.checkInitialized();
                        if (connector.canSendAppData()) {
                            AppData appData = connector.buildAppData(false);
                            connector.runOnService(new AppDataTask(connector, appData, 4));
                        }
                    }
                } else {
                    AnalyticsCore.ensureInitialized(logger);
                    logger.info.logValue(proposedConsent.source, "Lower precedence consent source ignored, proposed source");
                }
                return;
            }
            case 23: {
                AnalyticsEngine engine = ((AppMeasurementDynamiteService) this.argument).f.engine;
                AnalyticsCore.ensureStarted(engine);
                RemoteProxy interceptor = (RemoteProxy) this.target;
                engine.checkOnWorker();
                engine.checkInitialized();
                // A second, different non-null interceptor fails the state check while one is
                // already set. Setting the same instance again, or null, is allowed, and null
                // clears it.
                if (interceptor != null) {
                    RemoteProxy current = engine.eventInterceptor;
                    if (interceptor != current) {
                        Checks.checkState("EventInterceptor already set.", current == null);
                    }
                }
                engine.eventInterceptor = interceptor;
                return;
            }
            case 24: {
                ServiceConnector connector = (ServiceConnector) this.argument;
                MeasurementService service = connector.service;
                AnalyticsCore core = connector.H;
                // With no bound service, the screen update is dropped after an error log.
                if (service == null) {
                    Logger logger = core.logger;
                    AnalyticsCore.ensureInitialized(logger);
                    logger.error.log("Failed to send current screen to service");
                } else {
                    try {
                        ScreenInfo screen = (ScreenInfo) this.target;
                        // A null screen is sent as id 0 with null name and class, which reports
                        // that no screen is current.
                        if (screen == null) {
                            service.setCurrentScreen(0L, null, null, core.context.getPackageName());
                        } else {
                            service.setCurrentScreen(screen.screenId, screen.screenName, screen.screenClass,
                                    core.context.getPackageName());
                        }
                        // Activity is recorded only after the remote call returns without a
                        // RemoteException.
                        connector.recordActivity();
                    } catch (RemoteException ex) {
                        Logger logger = connector.H.logger;
                        AnalyticsCore.ensureInitialized(logger);
                        logger.error.logValue(ex, "Failed to send current screen to the service");
                    }
                }
                return;
            }
            case 25:
                ServiceConnector.handleServiceDisconnected(((ServiceConnectionHandler) this.argument).connector, (ComponentName) this.target);
                return;
            case 26: {
                // The service is cleared before anything else, so calls made during the retry
                // delay see no service.
                ServiceConnector connector = ((ServiceConnectionHandler) this.argument).connector;
                connector.service = null;
                // Status code 7777 with the retry flag on schedules a delayed retry on a lazily
                // created single-thread scheduled executor, which is reused. Any other status
                // reconnects at once.
                if (connector.H.config.isEnabled(null, Flags.RETRY_ON_DISCONNECT)
                        && ((ConnectionStatus) this.target).code == 7777) {
                    if (connector.retryExecutor == null) {
                        connector.retryExecutor = Executors.newScheduledThreadPool(1);
                    }
                    connector.retryExecutor.schedule(new DelegateRunnable(this, 16),
                            ((Long) Flags.RETRY_DELAY_MILLIS.get(null)).longValue(), TimeUnit.MILLISECONDS);
                } else {
                    connector.reconnect();
                }
                return;
            }
            case 27: {
                JobCallback callback = (JobCallback) this.target;
                JobParameters parameters = (JobParameters) this.argument;
                Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
                // Reports the job as finished to the host using the same parameters it was started
                // with.
                callback.host.onJobFinished(parameters);
                return;
            }
            case 28: {
                // Runs on the worker thread. The pending list is created on first use, and the new
                // runnable is appended before runPendingTasks is called.
                UploadController controller = (UploadController) this.target;
                controller.verifyStarted();
                Runnable runnable = (Runnable) this.argument;
                controller.getScheduler().checkOnWorker();
                if (controller.pendingTasks == null) {
                    controller.pendingTasks = new ArrayList<>();
                }
                controller.pendingTasks.add(runnable);
                controller.runPendingTasks();
                return;
            }
            default: {
                // Finishes UploadController set-up on the worker. It builds the tracker, database,
                // upload preferences, event buffer, session store, trigger store and network
                // monitor in order, and then marks the controller ready.
                UploadController controller = (UploadController) this.argument;
                controller.getScheduler().checkOnWorker();
                controller.uploadTracker = new UploadTracker(controller);
                MeasurementDatabase database = new MeasurementDatabase(controller);
                database.initialize();
                controller.database = database;
                MeasurementConfig config = controller.getConfig();
                MetadataProvider metadataProvider = controller.metadataProvider;
                // Set-up stops here with the checkNotNull failure if the controller has no
                // metadata provider, and the config is given the provider only after this passes.
                Checks.checkNotNull(metadataProvider);
                config.metadataProvider = metadataProvider;
                UploadPreferences uploadPreferences = new UploadPreferences(controller);
                uploadPreferences.initialize();
                controller.uploadPreferences = uploadPreferences;
                EventBuffer eventBuffer = new EventBuffer(controller);
                eventBuffer.initialize();
                controller.eventBuffer = eventBuffer;
                SessionStore sessionStore = new SessionStore(controller);
                sessionStore.initialize();
                controller.sessionStore = sessionStore;
                TriggerStore triggerStore = new TriggerStore(controller);
                triggerStore.initialize();
                controller.triggerStore = triggerStore;
                controller.networkMonitor = new NetworkMonitor(controller);
                // A component count mismatch is logged but does not stop set-up, so the controller
                // is still marked ready.
                if (controller.expectedComponents != controller.initializedComponents) {
                    Logger logger = controller.getLogger();
                    logger.error.logValues(controller.expectedComponents, controller.initializedComponents, "Not all upload components initialized");
                }
                // Ready is set before the database clean-up and queue processing that follow.
                controller.ready.set(true);
                controller.getLogger().debug.log("UploadController is now fully initialized");
                controller.getScheduler().checkOnWorker();
                MeasurementDatabase cleanupDatabase = controller.database;
                UploadController.ensureRegistered(cleanupDatabase);
                cleanupDatabase.deleteExpiredData();
                MeasurementDatabase triggerDatabase = controller.database;
                UploadController.ensureRegistered(triggerDatabase);
                triggerDatabase.checkOnWorker();
                triggerDatabase.checkInitialized();
                // Stale trigger URI clean-up runs only when the database file exists and the
                // max-age flag is non-zero.
                if (triggerDatabase.hasDatabaseFile()) {
                    Flag maxAgeFlag = Flags.TRIGGER_URI_MAX_AGE_MILLIS;
                    if (((Long) maxAgeFlag.get(null)).longValue() != 0L) {
                        SQLiteDatabase sqLiteDatabase = triggerDatabase.getWritableDatabase();
                        AnalyticsCore core = triggerDatabase.H;
                        // The absolute difference also removes rows timestamped in the future. For
                        // example, with a max age of 1000 at time 5000, rows at 3500 and 6500 are
                        // deleted and a row at 4500 is kept.
                        int deleted = sqLiteDatabase.delete("trigger_uris",
                                "abs(timestamp_millis - ?) > cast(? as integer)",
                                new String[]{String.valueOf(core.clock.currentTimeMillis()), String.valueOf(maxAgeFlag.get(null))});
                        if (deleted > 0) {
                            Logger logger = core.logger;
                            AnalyticsCore.ensureInitialized(logger);
                            logger.debug.logValue(deleted, "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                // The reset time is recorded once, when it is still 0, and later runs leave it
                // alone.
                if (controller.uploadPreferences.lastResetTime.get() == 0L) {
                    LongPreference lastResetTime = controller.uploadPreferences.lastResetTime;
                    lastResetTime.set(controller.getClock().currentTimeMillis());
                }
                // Processing the queue comes last, after storage and clean-up are in place.
                controller.processQueue();
                return;
            }
        }
    }

    @Override
    public final String toString() {
        // Only opcode 3 names its callback argument. Every other opcode uses the default Object
        // representation.
        switch (this.opcode) {
            case 3:
                return DispatchRunnable.class.getSimpleName() + "," + this.argument;
            default:
                return super.toString();
        }
    }

    private void bindService() {
        MessengerConnection connection = (MessengerConnection) this.target;
        IBinder binder = (IBinder) this.argument;
        // The whole bind runs under the connection's lock, so state and messenger change together.
        synchronized (connection) {
            // A null binder fails the connection with code 0 and leaves the messenger and state
            // untouched.
            if (binder == null) {
                connection.fail(0, "Null service connection");
                return;
            }
            try {
                connection.messenger = new RemoteProxy(binder);
                connection.state = 2;
                // After the messenger is stored and the state set to 2, a connection task is
                // handed to the client's executor. A RemoteException from creating the proxy fails
                // the connection with the exception's message.
                connection.client.executor.execute(new ConnectionTask(connection, 0));
            } catch (RemoteException ex) {
                connection.fail(0, ex.getMessage());
            }
        }
    }

    private void invokeStopActivity() {
        try {
            Method performStop = Recreation.performStopWithReason;
            Object token = this.argument;
            // Prefers the reflective method that also takes a reason string. Otherwise it falls
            // back to the two-argument variant, passing false in both cases.
            if (performStop != null) {
                performStop.invoke(this.target, token, Boolean.FALSE, "AppCompat recreation");
            } else {
                Recreation.performStop.invoke(this.target, token, Boolean.FALSE);
            }
        } catch (RuntimeException ex) {
            // Only an exception of exactly RuntimeException whose message starts with "Unable to
            // stop" is rethrown. Other RuntimeExceptions are dropped without logging, and any
            // other Throwable is logged.
            if (ex.getClass() == RuntimeException.class && ex.getMessage() != null
                    && ex.getMessage().startsWith("Unable to stop")) {
                throw ex;
            }
        } catch (Throwable ex) {
            Log.e("ActivityRecreator", "Exception while invoking performStopActivity", ex);
        }
    }

    private void deliverFuture() {
        ResultCallback callback = (ResultCallback) this.argument;
        Object value;
        try {
            // getDone reads the already completed future. An ExecutionException is unwrapped to
            // its cause when it has one, and runtime exceptions and errors go to onFailure
            // unchanged.
            value = FutureUtil.getDone((Future) this.target);
        } catch (ExecutionException e) {
            Throwable error = e.getCause();
            if (error == null) {
                callback.onFailure(e);
            } else {
                callback.onFailure(error);
            }
            return;
        } catch (RuntimeException | Error e) {
            callback.onFailure(e);
            return;
        }
        // onSuccess is outside the try, so an exception thrown by the callback propagates to the
        // caller instead of being reported through onFailure.
        callback.onSuccess(value);
    }

    private void completeFuture() {
        try {
            BaseFuture future = (ChainedFuture) this.argument;
            // Copies the source result into the chained future's completer, if it has one. A
            // missing completer means the value is discarded.
            Object value = FutureUtil.getResult((AsyncResult) this.target);
            Completer completer = future.completer;
            if (completer != null) {
                completer.set(value);
            }
        } catch (CancellationException ex) {
            ((ChainedFuture) this.argument).cancel(false);
        } catch (ExecutionException ex) {
            BaseFuture future = (ChainedFuture) this.argument;
            Throwable cause = ex.getCause();
            Completer completer = future.completer;
            if (completer != null) {
                // The cause of the failure, not the ExecutionException wrapper, is passed to the
                // completer.
                completer.setException(cause);
            }
        } finally {
            ((ChainedFuture) this.argument).source = null;
        }
    }

    private void refreshPopup() {
        PopupState state = (PopupState) this.argument;
        MenuState menu = state.menu;
        // The menu callback is told about the update before the popup is considered, provided both
        // exist.
        if (menu != null) {
            MenuCallback callback = menu.callback;
            if (callback != null) {
                callback.onMenuUpdated(menu);
            }
        }
        View anchorView = state.menuView;
        // The popup is shown or recorded only while the anchor view is attached to a window, which
        // is checked through its non-null window token.
        if (anchorView != null && anchorView.getWindowToken() != null) {
            MenuPopup popup = (PopupHelper) this.target;
            // A hidden popup is shown at offset 0,0 only if it has an anchor, and only then
            // recorded as the overflow popup. An already showing popup is simply recorded.
            if (!popup.isShowing()) {
                if (popup.anchor != null) {
                    popup.show(0, 0, false, false);
                    state.overflowPopup = (PopupHelper) this.target;
                }
            } else {
                state.overflowPopup = (PopupHelper) this.target;
            }
        }
        // The pending runnable is cleared on every path, including when the view is detached and
        // nothing is shown.
        state.pendingPopupRunnable = null;
    }
}
