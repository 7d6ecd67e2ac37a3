/*
 * Each instance does one of many unrelated jobs, and which job depends on how it was built: every
 * constructor pairs an int kind with a target object, such as a deque, a map, an atomic flag, an
 * ErrorCorrector, a SizeCropInfo or a validated config. Every method casts target to the one type
 * it needs, so a method only works on a holder whose target has that type. The jobs include
 * correcting codeword blocks, building typefaces from resources, files or streams with best-style
 * matching, stacking byte-string pieces, forwarding web messages, reacting to camera configuration
 * results, keeping measurement session state, leveled logging and JSON writing. Only onFailure,
 * transitionToConfiguredIfOpened, equals, hashCode and toString branch on kind themselves; the
 * rest rely on target's runtime type. Instances share no state beyond the two public fields.
 */
package app.platform;

import barcode.ChecksumError;

import boundary.BoundaryCasts;

import camera.CameraError;
import camera.CameraLog;
import camera.SizeCropInfo;
import camera.TargetUseCase;

import cameraimpl.CameraController;
import cameraimpl.InternalCameraState;
import cameraimpl.SyncCaptureSession;

import checks.NullChecks;

import completion.CompleterResolver;
import completion.ResultCompleter;

import component.BaseComponent;

import analytics.EventConnectorImpl;

import errorcorrection.CorrectionException;
import errorcorrection.ErrorCorrector;
import errorcorrection.GaloisField;

import events.BundleListener;

import executors.DefaultExecutor;
import executors.ExecutorUtil;

import factory.ObjectFactory;

import fontfiles.FontFileUtil;

import fontinfostyle.FontInfoStyle;

import fontprovider.FontInfoItem;

import fontres.FontFamilyEntry;
import fontres.FontFileEntry;

import fontstyle.FileEntryStyle;

import fragments.FragmentStore;

import futures.ChainedFuture;
import futures.ResultCallback;

import inject.InstanceProvider;

import json.JsonEncoderConfig;
import json.JsonValueWriter;

import lookup.RegisteredEntry;
import lookup.TypeRegistry;

import measurement.EventRecorder;
import measurement.LogLevel;
import measurement.LoggingComponent;
import measurement.MeasurementLogger;
import measurement.MeasurementPrefs;
import measurement.MeasurementService;
import measurement.SessionComponent;

import messaging.PostMessageListener;
import messaging.ReceivedMessage;

import messagingimpl.PeerCreator;
import messagingimpl.ReplyProxyPeer;
import messagingimpl.WebMessageConverter;

import options.TargetOptions;

import result.ActivityResultData;
import result.ActivityResultListener;

import session.IntEventListener;
import session.IntValueListener;
import session.SessionRegistry;

import tasks.ErrorDispatchTask;

import time.WallClock;

import typeface.FontStyleReader;
import typeface.TypefaceHelper;

import common.Checks;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.hardware.camera2.CameraAccessException;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.webkit.WebView;

import androidx.camera.core.impl.G_2;
import androidx.camera.core.impl.T_2;
import androidx.camera.core.impl.d0_2;
import androidx.camera.core.impl.g0_2;
import androidx.fragment.app.A_2;
import androidx.fragment.app.Q_2;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.O0_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;

/**
 * Multi-purpose holder: {@code kind} selects the behaviour and
 * {@code target} holds the object it works on.
 */
public class DispatchHolder implements IntValueListener, IntEventListener, ResultCallback, CompleterResolver,
        ActivityResultListener, WebMessageListenerBoundaryInterface, ObjectFactory, BundleListener {
        /**
         * Only onFailure, transitionToConfiguredIfOpened, equals, hashCode and toString read this
         * value; the other methods ignore it.
         */
        public int kind;
        /**
         * Each method casts this to its own expected type, so it must match the method being
         * called or the cast throws.
         */
        public Object target;

        /**
         * The argument is ignored; the holder always starts as kind 21 with an empty ArrayDeque,
         * the stack that pushByteString casts target to.
         */
        public DispatchHolder(Object object) {
                kind = 21;
                target = new ArrayDeque();
        }

        /**
         * Kind 10 holds an access-ordered LinkedHashMap (third argument true), so reads and puts
         * of existing keys move entries to the end; putValue writes into this map.
         */
        public DispatchHolder() {
                kind = 10;
                target = new LinkedHashMap(0, 0.75f, true);
        }

        /**
         * Kind 14 wraps the given starting value in an AtomicBoolean.
         */
        public DispatchHolder(boolean initialValue) {
                kind = 14;
                target = new AtomicBoolean(initialValue);
        }

        /**
         * Kind 7 adopts the caller's config and tags it. A TARGET_CLASS that is already present
         * and is not TargetUseCase is rejected before anything is written; TARGET_CLASS is then
         * written as TargetUseCase, and a TARGET_NAME is generated only when none is present.
         */
        public DispatchHolder(T_2 config) {
                kind = 7;
                target = config;

                // Checks if target is set to an invalid value
                Class<?> configTarget =
                        null;
                // A read through d that throws IllegalArgumentException counts as an unset option,
                // which leaves configTarget null so the check below passes.
                try {
                        configTarget = (Class<?>) config.d(TargetOptions.TARGET_CLASS);
                } catch (IllegalArgumentException e) {
                        // Option does not exist
                }
                // The message embeds this holder's toString, which for kind 7 falls back to
                // Object.toString.
                if (configTarget != null && !configTarget.equals(TargetUseCase.class)) {
                        throw new IllegalArgumentException("Invalid target class configuration for "
                                + this + ": " + configTarget);
                }

                config.q(TargetOptions.TARGET_CLASS, TargetUseCase.class);

                // Sets a generated String to be used as the configuration's target name
                Object targetName =
                        null;
                try {
                        targetName = config.d(
                                TargetOptions.TARGET_NAME);
                } catch (IllegalArgumentException e) {
                        // Option does not exist
                }
                // The generated name is the canonical class name, a dash and a random UUID, so two
                // configs tagged here never share a name unless the UUIDs collide.
                if (targetName == null) {
                        String generatedName =
                                TargetUseCase.class.getCanonicalName() + "-" + UUID.randomUUID();
                        config.q(TargetOptions.TARGET_NAME, generatedName);
                }
        }

        /**
         * Stores the Class object itself as target under kind 24.
         */
        public DispatchHolder(Class<?> cls) {
                this(cls, 24);
        }

        /**
         * Builds a default target for the given kind; any number not tested below falls through to
         * an ArrayDeque, so an unrecognised kind still gets a stack.
         */
        public DispatchHolder(int kind) {
                this.kind = kind;
                if (kind == 6) {
                        // The kind 6 target is whatever TypeRegistry returns for RegisteredEntry.
                        target = TypeRegistry.instance.get(
                                RegisteredEntry.class);
                        return;
                }
                // Kind 7 repeats the config constructor's validation on a fresh config from
                // T_2.h(); the explicit return keeps the trailing else from overwriting target.
                if (kind == 7) {
                        T_2 newConfig = T_2.h();
                        target = newConfig;

                        // Checks if target is set to an invalid value
                        Class<?> configTarget =
                                null;
                        try {
                        configTarget = (Class<?>) newConfig.d(TargetOptions.TARGET_CLASS);
                        } catch (IllegalArgumentException e) {
                                // Option does not exist
                        }
                        if (configTarget != null && !configTarget.equals(TargetUseCase.class)) {
                                throw new IllegalArgumentException("Invalid target class configuration for "
                                        + this + ": " + configTarget);
                        }

                        newConfig.q(TargetOptions.TARGET_CLASS, TargetUseCase.class);

                        // Sets a generated String to be used as the configuration's target name
                        Object targetName =
                                null;
                        try {
                                targetName = newConfig.d(
                                        TargetOptions.TARGET_NAME);
                        } catch (IllegalArgumentException e) {
                                // Option does not exist
                        }
                        if (targetName == null) {
                                String generatedName =
                                        TargetUseCase.class.getCanonicalName() + "-" + UUID.randomUUID();
                                newConfig.q(TargetOptions.TARGET_NAME, generatedName);
                        }
                        return;
                }
                // Kind 11 creates the ConcurrentHashMap that createFontFamilyTypeface casts target
                // to when recording native handles.
                if (kind == 11) {
                        target = new ConcurrentHashMap();
                        return;
                }
                if (kind == 29) {
                        // Kind 29 builds the ErrorCorrector over GaloisField.BARCODE_FIELD that
                        // decodeBytes casts target to.
                        target = new ErrorCorrector(GaloisField.BARCODE_FIELD, 0);
                        return;
                }
                // Kind 19 leaves target null, so any method that dereferences it on such a holder
                // throws NullPointerException.
                if (kind == 19) {
                        return;
                }
                // Kind 20 gets a plain HashMap; every other value reaching this point gets an
                // ArrayDeque.
                if (kind == 20) {
                        target = new HashMap();
                }else {
                        target = new ArrayDeque();
                }
        }

        /**
         * Kind 8 wraps the size, crop rectangle and rotation in a SizeCropInfo, which equals,
         * hashCode and toString then delegate to.
         */
        public DispatchHolder(Size size, Rect rect, int rotation) {
                kind = 8;
                target = new SizeCropInfo(size, rect, rotation);
        }

        /**
         * Pairs kind and target with no checks; the caller must supply a target whose type matches
         * the methods that will be called on this holder.
         */
        public DispatchHolder(Object target, int kind) {
                this.kind = kind;

                this.target = target;
        }

        /**
         * Converts the boundary message into a ReceivedMessage; when conversion yields null, the
         * message is dropped and never reaches the listener. The reply proxy is wrapped through
         * getOrCreatePeer with a PeerCreator, and the result goes to target, which must be a
         * PostMessageListener.
         */
        @Override
        public final void onPostMessage(WebView webView, InvocationHandler webMessage, Uri uri, boolean isMainFrame,
                                        InvocationHandler jsReplyProxyId) {
                ReceivedMessage message = WebMessageConverter.toWebMessage(
                                (WebMessageBoundaryInterface)
                                        BoundaryCasts.castTo(
                                                WebMessageBoundaryInterface.class, webMessage));
                if (message == null) {
                        return;
                }
                IsomorphicObjectBoundaryInterface replyProxy =
                                (JsReplyProxyBoundaryInterface)
                                        BoundaryCasts.castTo(
                                                JsReplyProxyBoundaryInterface.class, jsReplyProxyId);
                ReplyProxyPeer peer = (ReplyProxyPeer) replyProxy.getOrCreatePeer(new PeerCreator(replyProxy, 0));

                ((PostMessageListener) target).onPostMessage(webView, message, uri, isMainFrame, peer);
        }

        /**
         * Names the two listener features handled here; each call returns a new array, so a caller
         * can modify it without affecting later calls.
         */
        @Override
        public final String[] getSupportedFeatures() {
                return
                        new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
        }

        /**
         * Corrects codewords in place in the range from start to start plus dataCount plus
         * ecCount. Mode 0 corrects the whole block. Mode 1 or 2 corrects only the even or odd
         * positions (index % 2 == mode - 1) using half the check words. Only the first dataCount
         * positions are written back, so check words keep their received values. The method
         * returns decode's result and converts CorrectionException into the shared ChecksumError
         * instance.
         */
        public final int decodeBytes(byte[] codewords, int start, int dataCount, int ecCount, int mode)
                        throws ChecksumError {
                int total = dataCount + ecCount;
                if (mode == 0) {
                        int[] values = new int[total];
                        for (int index = 0; index < total; index++) {
                                // Masking with 255 maps signed bytes to 0 through 255; for
                                // example, byte -1 becomes 255.
                                values[index] = codewords[index + start] & 255;
                        }

                        try {
                                int corrected = ((ErrorCorrector) target).decode(values, ecCount);
                                for (int index = 0; index < dataCount; index++) {
                                        codewords[index + start] = (byte) values[index];
                                }

                                return corrected;
                        } catch (CorrectionException exception) {
                                throw ChecksumError.getInstance();
                        }
                }
                // Only every second codeword belongs to the selected half
                int[] halfValues = new int[total / 2];
                // Example: with total 10 and mode 2, positions 1, 3, 5, 7 and 9 fill halfValues[0]
                // to halfValues[4], and decode then works with ecCount / 2 check words.
                for (int index = 0; index < total; index++) {
                        if (index % 2 == mode - 1) {
                                halfValues[index / 2] = codewords[index + start] & 255;
                        }
                }
                try {
                        int corrected = ((ErrorCorrector) target).decode(halfValues, ecCount / 2);
                        // Write-back uses the same parity filter; with dataCount 6 and mode 2,
                        // only positions 1, 3 and 5 are restored, from halfValues[0] to
                        // halfValues[2].
                        for (int index = 0; index < dataCount; index++) {
                                if (index % 2 == mode - 1) {
                                        codewords[index + start] = (byte) halfValues[index / 2];
                                }
                        }
                        return corrected;
                } catch (CorrectionException exception) {
                        throw ChecksumError.getInstance();
                }
        }

        /**
         * Picks the family entry closest to the requested style and builds it through
         * TypefaceHelper.impl rather than this holder. A typeface that was built is cached under
         * its key, and its native handle is then recorded against familyEntry in target, which
         * must be a ConcurrentHashMap. The method returns null when the family has no entries or
         * when building fails.
         */
        public Typeface createFontFamilyTypeface(Context context, FontFamilyEntry familyEntry, Resources resources,
                        int style) {
                FontFileEntry fileEntry = (FontFileEntry) pickBestCandidate(familyEntry.entries, style,
                                new FileEntryStyle(this, 7));
                if (fileEntry == null) {
                        return null;
                }
                DispatchHolder impl = TypefaceHelper.impl;
                Typeface typeface = impl.createFromResources(context, resources, fileEntry.resourceId,
                                fileEntry.fileName, style);
                // Only a successfully built typeface gets a cache entry; a null result leaves the
                // cache unchanged.
                if (typeface != null) {
                        String cacheKey = TypefaceHelper.createCacheKey(resources, fileEntry.resourceId,
                                        fileEntry.fileName, 0, style);
                        TypefaceHelper.typefaceCache.put(cacheKey, typeface);
                }


                // The handle is read reflectively from Typeface's private native_instance field.
                // If the field is missing or inaccessible, the error is logged, the handle stays 0
                // and no map entry is made.
                long nativeInstance = 0;
                if (typeface != null) {
                        try {
                                Field declaredField = Typeface.class.getDeclaredField("native_instance");
                                declaredField.setAccessible(true);
                                nativeInstance = ((Number) declaredField.get(typeface)).longValue();
                        } catch (NoSuchFieldException exception) {
                                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", exception);
                        } catch (IllegalAccessException exception) {
                                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", exception);
                        }
                }
                if (nativeInstance != 0) {
                        ((ConcurrentHashMap) target).put(Long.valueOf(nativeInstance), familyEntry);
                }
                return typeface;
        }

        /**
         * An empty array gives null; otherwise the best-styled item's uri is opened through the
         * content resolver and decoded from the stream. An IOException gives null, and the stream
         * goes to closeQuietly on every path, even when opening failed and it is still null.
         */
        public Typeface createFromFontFiles(Context context, FontInfoItem[] fonts, int style) {
                if (fonts.length < 1) {
                        return null;
                }
                FontInfoItem bestFont = findBestFontInfo(style, fonts);
                InputStream inputStream = null;
                try {
                        inputStream = context.getContentResolver().openInputStream(bestFont.uri);
                        return createFromInputStream(context, inputStream);
                } catch (IOException unused) {
                        return null;
                } finally {
                        FontFileUtil.closeQuietly(inputStream);
                }
        }

        /**
         * Throws IllegalStateException unconditionally, whatever the arguments.
         */
        public Typeface createFromFontInfosUnsupported(Context context, List fontInfos, int style) {
                throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
        }

        /**
         * Typeface.createFromFile takes a path, so the stream is first copied into a temp file.
         * Null is returned when no temp file is available, when the copy reports false, or when
         * creation throws a RuntimeException. The temp file is deleted in finally on every path
         * once it has been obtained.
         */
        public Typeface createFromInputStream(Context context, InputStream inputStream) {
                File tempFile = FontFileUtil.getTempFile(context);
                if (tempFile == null) {
                        return null;
                }
                try {
                        if (!FontFileUtil.copyStreamToFile(tempFile, inputStream)) {
                                return null;
                        }
                        return Typeface.createFromFile(tempFile.getPath());
                } catch (RuntimeException unused) {
                        return null;
                } finally {
                        tempFile.delete();
                }
        }

        /**
         * Takes the same temp-file route as createFromInputStream, but copies the resource named
         * by resourceId; fileName and style are not read here.
         */
        public Typeface createFromResources(Context context, Resources resources, int resourceId, String fileName,
                        int style) {
                File tempFile = FontFileUtil.getTempFile(context);
                if (tempFile == null) {
                        return null;
                }
                try {
                        if (!FontFileUtil.copyResourceToFile(tempFile, resources, resourceId)) {
                                return null;
                        }
                        return Typeface.createFromFile(tempFile.getPath());
                } catch (RuntimeException unused) {
                        return null;
                } finally {
                        tempFile.delete();
                }
        }

        // Pushes a ByteString onto the stack, merging smaller pieces so lengths stay ordered
        public final void pushByteString(com.google.android.gms.internal.mlkit_vision_barcode_bundled.V_2 byteString) {
                // When h() is true, the piece is either pushed directly or merged with smaller
                // tops. Otherwise an O0_2 is split into its halves, and any other type is
                // rejected.
                if (byteString.h()) {
                        int length = byteString.e();
                        // Binary search for it
                        int index = Arrays.binarySearch(O0_2.Z, length);
                        // binarySearch returns -(insertionPoint) - 1 when the key is absent, so
                        // this yields insertionPoint - 1. For example, a return of -4 means
                        // insertion point 3 and index 2.
                        if (index < 0) {
                                // Not found: index of the entry just below the insertion point
                                index = -(index + 1) - 1;
                        }
                        // Fast path: with an empty stack, or with a top whose e() is at least
                        // u(index + 1), the piece is pushed without merging.
                        int minLength = O0_2.u(index + 1);
                        if (((ArrayDeque) target).isEmpty()
                                || ((com.google.android.gms.internal.mlkit_vision_barcode_bundled.V_2) ((ArrayDeque) target)
                                .peek()).e() >= minLength) {
                                ((ArrayDeque) target).push(byteString);
                                return;
                        }
                        // Otherwise the top is popped, and each further top whose e() is below
                        // u(index) is folded in on the left, so pieces pushed earlier stay before
                        // later ones.
                        int binarySearchLength = O0_2.u(index);
                        com.google.android.gms.internal.mlkit_vision_barcode_bundled.V_2 popped =
                                (com.google.android.gms.internal.mlkit_vision_barcode_bundled.V_2) ((ArrayDeque) target).pop();
                        while (!((ArrayDeque) target).isEmpty()
                                && ((com.google.android.gms.internal.mlkit_vision_barcode_bundled.V_2) ((ArrayDeque) target).peek())
                                .e()
                                < binarySearchLength) {
                                com.google.android.gms.internal.mlkit_vision_barcode_bundled.V_2 newLeft =
                                        (com.google.android.gms.internal.mlkit_vision_barcode_bundled.V_2) ((ArrayDeque) target).pop();
                                popped = new O0_2(newLeft, popped);
                        }
                        // The new piece is then joined on the right. The loop keeps folding the
                        // top in from the left until the top's e() reaches u(insertion + 1) for
                        // the merged piece's M, or until the stack is empty.
                        O0_2 merged = new O0_2(popped, byteString);
                        while (!((ArrayDeque) target).isEmpty()) {
                                int insertion =
                                        Arrays.binarySearch(O0_2.Z, merged.M);
                                if (insertion < 0) {
                                        insertion = -(insertion + 1) - 1;
                                }
                                int tailLength =
                                        O0_2.u(insertion + 1);
                                if (((com.google.android.gms.internal.mlkit_vision_barcode_bundled.V_2) ((ArrayDeque) target)
                                        .peek())
                                        .e()
                                        >= tailLength) {
                                        break;
                                }
                                com.google.android.gms.internal.mlkit_vision_barcode_bundled.V_2 left =
                                        (com.google.android.gms.internal.mlkit_vision_barcode_bundled.V_2) ((ArrayDeque) target).pop();
                                merged = new O0_2(left, merged);
                        }
                        ((ArrayDeque) target).push(merged);
                } else if (byteString instanceof O0_2) {
                        O0_2 rope =
                                (O0_2) byteString;
                        // Q is pushed before W so that, after any merging, Q's content stays to
                        // the left of W's.
                        pushByteString(rope.Q);
                        pushByteString(rope.W);
                } else {
                        // Reached only when h() is false and the piece is not an O0_2; the message
                        // names the unexpected class.
                        throw new IllegalArgumentException(
                                "Has a new type of ByteString been created? Found "
                                        + byteString.getClass());
                }
        }

        /**
         * Casts target to androidx.fragment.app.V_2 and takes the newest entry of its E deque with
         * pollLast, so results are matched last-in, first-out. An empty deque logs a warning and
         * drops the result. If H names no fragment in the store, a warning is logged instead of a
         * delivery. On a match, L, the result code and the data are passed to the fragment's m.
         */
        @Override
        public final void onResult(Object obj) {
                ActivityResultData result = (ActivityResultData) obj;
                androidx.fragment.app.V_2 fragmentManager = (androidx.fragment.app.V_2) target;
                Q_2 launchedRequest = (Q_2) fragmentManager.E.pollLast();
                if (launchedRequest == null) {
                        Log.w("FragmentManager", "No Activities were started for result for " + this);
                        return;
                }
                FragmentStore fragmentStore = fragmentManager.c;
                String who = launchedRequest.H;
                A_2 fragment = fragmentStore.findFragment(who);
                if (fragment == null) {
                        Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
                } else {
                        fragment.m(launchedRequest.L, result.resultCode, result.data);
                }
        }

        /**
         * Only kind 4 treats target as a CameraController; every other kind treats it as a
         * SyncCaptureSession, so a holder built with any other target type throws here.
         */
        @Override
        public final void onFailure(Throwable throwable) {
                g0_2 sessionConfig = null;
                switch (kind) {
                        case 4:
                                // For a G_2 failure, the code looks for the first session config
                                // whose b() contains the throwable's H. If one is found and its e
                                // list is non-empty, the first listener is posted to the default
                                // executor inside an ErrorDispatchTask. Either way the method then
                                // returns, without any state change.
                                if (throwable instanceof G_2) {
                                        CameraController camera = (CameraController) target;
                                        for (g0_2 candidate : camera.attachState.getSessionConfigs()) {
                                                if (candidate.b().contains(((G_2) throwable).H)) {
                                                        sessionConfig = candidate;
                                                        break;
                                                }
                                        }
                                        if (sessionConfig != null) {
                                                DefaultExecutor executor = ExecutorUtil.defaultExecutor();
                                                List<d0_2> errorListeners = sessionConfig.e;
                                                if (!errorListeners.isEmpty()) {
                                                        d0_2 errorListener = errorListeners.get(0);
                                                        camera.debugLog("Posting surface closed", new Throwable());
                                                        executor.execute(new ErrorDispatchTask(errorListener, 8, sessionConfig));
                                                }
                                                return;
                                        }
                                        return;
                                }
                                // A cancellation is only logged and leaves the camera state
                                // unchanged.
                                if (throwable instanceof CancellationException) {
                                        ((CameraController) target).debugLog("Unable to configure camera cancelled", null);
                                        return;
                                }
                                // Any other failure moves a camera that is OPENED into OPENED with
                                // a CameraError wrapping the throwable; other states are left
                                // unchanged. A log line follows only for access and timeout
                                // exceptions.
                                if (((CameraController) target).state == InternalCameraState.OPENED) {
                                        ((CameraController) target).setStateWithError(
                                                        InternalCameraState.OPENED,
                                                        new CameraError(throwable, 4),
                                                        true);
                                }
                                if (throwable instanceof CameraAccessException) {
                                        ((CameraController) target).debugLog("Unable to configure camera due to " + throwable.getMessage(), null);
                                } else if (throwable instanceof TimeoutException) {
                                        CameraLog.log("Camera2CameraImpl",
                                                        "Unable to configure camera " + ((CameraController) target).cameraInfo.cameraId + ", timeout!");
                                }
                                return;
                        default:
                                ((SyncCaptureSession) target).markClosed();
                                SyncCaptureSession failedSession = (SyncCaptureSession) target;
                                SessionRegistry registry = failedSession.registry;
                                for (SyncCaptureSession session : registry.getSessions()) {
                                        if (session == failedSession) {
                                                break;
                                        }
                                        session.markClosed();
                                }
                                // Removal from pendingSessions happens under registry.lock, while
                                // the closing loop above runs without that lock.
                                synchronized (registry.lock) {
                                        registry.pendingSessions.remove(failedSession);
                                }
                }
        }

        /**
         * Scores each candidate as twice its weight distance plus 1 for an italic mismatch, and
         * keeps the lowest score. Doubling lets even a one-step weight difference outweigh italic.
         * Ties keep the earliest candidate, because replacement needs a strictly smaller score.
         * Example: style BOLD|ITALIC asks for weight 700, italic; an italic 400 scores 400, an
         * upright 700 scores 1, so the upright bold wins. An empty array returns null.
         */
        public static Object pickBestCandidate(Object[] candidates, int style, FontStyleReader styleReader) {
                int weight = (style & Typeface.BOLD) == 0 ? FontStyle.FONT_WEIGHT_NORMAL : FontStyle.FONT_WEIGHT_BOLD;
                boolean italic = (style & Typeface.ITALIC) != 0;
                Object best = null;
                int bestScore = Integer.MAX_VALUE;
                for (Object candidate : candidates) {
                        int score = (Math.abs(styleReader.getWeight(candidate) - weight) * 2)
                                + (styleReader.isItalic(candidate) == italic ? 0 : 1);
                        if (best == null || bestScore > score) {
                                best = candidate;
                                bestScore = score;
                        }
                }
                return best;
        }

        /**
         * Both listener callbacks are no-ops for every kind.
         */
        @Override
        public void onValue(int value) {
        }

        @Override
        public void onEvent(int event) {
        }

        /**
         * Acts only for kind 4, and only when configState.mode is 2 and the camera is OPENED; the
         * camera then moves to CONFIGURED.
         */
        public final void transitionToConfiguredIfOpened() {
                switch (kind) {
                        case 4:
                                if (
                                                ((CameraController) target).configState.mode == 2
                                                && ((CameraController) target).state == InternalCameraState.OPENED) {
                                        ((CameraController) target).setState(InternalCameraState.CONFIGURED);
                                }
                                return;
                        default:
                                return;
                }
        }

        /**
         * Both branches make the same call, since the kind check inside
         * transitionToConfiguredIfOpened already makes other kinds a no-op; obj is ignored.
         */
        @Override
        public final void onSuccess(Object obj) {
                switch (kind) {
                        case 4:
                                transitionToConfiguredIfOpened();
                                return;
                        default:
                                transitionToConfiguredIfOpened();
                                return;
                }
        }

        /**
         * target must be an EventConnectorImpl; every bundle is logged with the fixed arguments
         * "clx" and "_ae".
         */
        @Override
        public final void handleBundle(Bundle bundle) {
                ((EventConnectorImpl) target).logEvent("clx", "_ae", bundle);
        }

        /**
         * A ChainedFuture accepts one completer: a second call fails checkState before the field
         * is overwritten. The returned label embeds target's toString.
         */
        @Override
        public final Object attachCompleter(ResultCompleter completer) {
                Checks.checkState("The result can only set once!", ((ChainedFuture) target).completer == null);
                ((ChainedFuture) target).completer = completer;
                return "FutureChain[" + target + "]";
        }

        /**
         * For kind 8, equality comes from SizeCropInfo, matching hashCode below; other kinds use
         * identity.
         */
        @Override
        public final boolean equals(Object obj) {
                switch (kind) {
                        case 8:
                                return ((SizeCropInfo) target).equals(obj);
                }
                return super.equals(obj);
        }

        /**
         * Kept in step with equals: kind 8 hashes through SizeCropInfo, other kinds use the
         * identity hash.
         */
        @Override
        public final int hashCode() {
                switch (kind) {
                        case 8:
                                return ((SizeCropInfo) target).hashCode();
                }
                return super.hashCode();
        }

        /**
         * Uses the same scoring as pickBestCandidate, reading weight and italic through a
         * FontInfoStyle; an empty array gives null.
         */
        public FontInfoItem findBestFontInfo(int style, FontInfoItem[] fonts) {

                return (FontInfoItem) pickBestCandidate(fonts, style, new FontInfoStyle(this, 10));
        }

        /**
         * Requires the component's thread and initialization checks to pass. Expiry is tested
         * against timeMillis before lastEventTime is overwritten with it. An expired session sets
         * newSessionPending and hands over to the session helper. A pending flag, whether just set
         * or left by updateForegroundState, then starts a session at timeMillis.
         */
        public final void updateSessionState(long timeMillis, boolean z) {
                SessionComponent component = (SessionComponent) target;
                component.verifyThread();
                component.verifyInitialized();
                MeasurementService service = (MeasurementService) component.service;
                MeasurementPrefs prefs = service.prefs;
                MeasurementService.checkPrefsReady(prefs);
                boolean expired = prefs.isSessionExpired(timeMillis);
                MeasurementPrefs currentPrefs = service.prefs;
                if (expired) {
                        MeasurementService.checkPrefsReady(currentPrefs);
                        currentPrefs.newSessionPending.set(true);
                        service.sessionHelper().handleExpiredSession();
                }
                MeasurementService.checkPrefsReady(currentPrefs);
                currentPrefs.lastEventTime.set(timeMillis);
                if (currentPrefs.newSessionPending.get()) {
                        startSession(timeMillis);
                }
        }

        /**
         * Priority selects the level: 1 debug, 2 error, 4 verbose, 5 warn, and anything else,
         * including 3, info. For 2 and 5, primary takes precedence over secondary, so both true
         * gives the primary variant.
         */
        public final void reportEvent(int priority, String message, List arguments, boolean primary, boolean secondary) {
                LogLevel logLevel;
                switch (priority) {
                        case 1: {
                                MeasurementLogger logger = ((MeasurementService) ((LoggingComponent) target).service).logger;
                                MeasurementService.checkLoggerReady(logger);
                                logLevel = logger.debug;
                                break;
                        }
                        case 2: {
                                MeasurementLogger logger = ((MeasurementService) ((LoggingComponent) target).service).logger;
                                MeasurementService.checkLoggerReady(logger);
                                if (!primary) {
                                        if (!secondary) {
                                                logLevel = logger.error;
                                        } else {
                                                logLevel = logger.errorSecondary;
                                        }
                                } else {
                                        logLevel = logger.errorPrimary;
                                }
                                break;
                        }
                        case 4: {
                                MeasurementLogger logger = ((MeasurementService) ((LoggingComponent) target).service).logger;
                                MeasurementService.checkLoggerReady(logger);
                                logLevel = logger.verbose;
                                break;
                        }
                        case 5: {
                                MeasurementLogger logger = ((MeasurementService) ((LoggingComponent) target).service).logger;
                                MeasurementService.checkLoggerReady(logger);
                                if (!primary) {
                                        if (!secondary) {
                                                logLevel = logger.warn;
                                        } else {
                                                logLevel = logger.warnSecondary;
                                        }
                                } else {
                                        logLevel = logger.warnPrimary;
                                }
                                break;
                        }
                        default: {
                                MeasurementLogger logger = ((MeasurementService) ((LoggingComponent) target).service).logger;
                                MeasurementService.checkLoggerReady(logger);
                                logLevel = logger.info;
                                break;
                        }
                }
                // Zero to three arguments map to the matching log call; four or more log only the
                // message, and the arguments are dropped. The three-argument call takes the
                // message first, unlike the one- and two-argument forms.
                int size = arguments.size();
                if (size == 0) {
                        logLevel.log(message);
                        return;
                }
                if (size == 1) {
                        logLevel.logOneArg(arguments.get(0), message);
                        return;
                }
                if (size == 2) {
                        logLevel.logTwoArgs(arguments.get(0), arguments.get(1), message);
                } else if (size != 3) {
                        logLevel.log(message);
                } else {
                        logLevel.logThreeArgs(message, arguments.get(0), arguments.get(1), arguments.get(2));
                }
        }

        /**
         * Rejects a null key through NullChecks, then returns the previous value or null. With the
         * access-ordered map from the no-arg constructor, putting an existing key also moves that
         * entry to the end.
         */
        public final Object putValue(Object key, Object value) {
                NullChecks.requireNotNull(key, "key");
                return ((LinkedHashMap) target).put(key, value);
        }

        /**
         * On each call, wraps whatever target's InstanceProvider returns, cast to BaseComponent,
         * in a new ValueHolder.
         */
        @Override
        public final Object get() {

                return new ValueHolder((BaseComponent) ((InstanceProvider) target).get());
        }

        /**
         * Checks expiry against the service clock. An expired session always sets
         * newSessionPending, but a session starts here only when this process's importance is
         * IMPORTANCE_FOREGROUND. In the background the flag stays set, so the next
         * updateSessionState calls startSession. Unlike updateSessionState, this method neither
         * calls verifyInitialized nor runs the expiry handler.
         */
        public final void updateForegroundState() {
                SessionComponent component = (SessionComponent) target;
                component.verifyThread();
                MeasurementService service = (MeasurementService) component.service;
                MeasurementPrefs prefs = service.prefs;
                MeasurementService.checkPrefsReady(prefs);
                WallClock clock = service.clock;
                if (prefs.isSessionExpired(clock.currentTimeMillis())) {
                        MeasurementPrefs currentPrefs = service.prefs;
                        MeasurementService.checkPrefsReady(currentPrefs);
                        currentPrefs.newSessionPending.set(true);
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                        ActivityManager.getMyMemoryState(runningAppProcessInfo);
                        if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                MeasurementLogger logger = service.logger;
                                MeasurementService.checkLoggerReady(logger);
                                logger.verbose.log("Detected application was in foreground");
                                // The clock is read again rather than reusing the expiry-check
                                // time, so the session start can be slightly later than that
                                // check.
                                startSession(clock.currentTimeMillis());
                        }
                }
        }


        /**
         * StringWriter itself does not throw IOException; if writeJson does, whatever was written
         * before the failure is returned.
         */
        public final String serializeToString(Object obj) {
                StringWriter stringWriter = new StringWriter();
                try {
                        writeJson(obj, stringWriter);
                } catch (IOException unused) {
                }
                return stringWriter.toString();
        }

        /**
         * Does nothing unless the service is enabled. The session id is timeMillis in whole
         * seconds; for example, 5250 ms gives 5. The id is set as the "_sid" user property and
         * stored in prefs, newSessionPending is cleared, and an "_s" event carrying "_sid" is
         * logged. An "_ssr" event follows only when the stored sessionReferrer is non-empty.
         */
        public final void startSession(long timeMillis) {
                SessionComponent component = (SessionComponent) target;
                component.verifyThread();
                MeasurementService service = (MeasurementService) component.service;
                if (service.isEnabled()) {
                        MeasurementPrefs prefs = service.prefs;
                        MeasurementService.checkPrefsReady(prefs);
                        prefs.lastEventTime.set(timeMillis);
                        // getClass throws NullPointerException if the clock is null; the elapsed
                        // time itself comes from SystemClock directly and is only logged, not used
                        // for the id.
                        service.clock.getClass();
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        MeasurementLogger logger = service.logger;
                        MeasurementService.checkLoggerReady(logger);
                        logger.verbose.logOneArg(elapsedRealtime, "Session started, time");
                        long sessionId = timeMillis / 1000;
                        EventRecorder recorder = service.recorder;
                        MeasurementService.checkRecorderReady(recorder);
                        recorder.setUserProperty(timeMillis, sessionId, "auto", "_sid");
                        MeasurementPrefs currentPrefs = service.prefs;
                        MeasurementService.checkPrefsReady(currentPrefs);
                        currentPrefs.sessionId.set(sessionId);
                        currentPrefs.newSessionPending.set(false);
                        Bundle bundle = new Bundle();
                        bundle.putLong("_sid", sessionId);
                        EventRecorder eventRecorder = service.recorder;
                        MeasurementService.checkRecorderReady(eventRecorder);
                        eventRecorder.logEvent(timeMillis, bundle, "auto", "_s");
                        String referrer = currentPrefs.sessionReferrer.get();
                        if (TextUtils.isEmpty(referrer)) {
                                return;
                        }
                        Bundle referrerBundle = new Bundle();
                        referrerBundle.putString("_ffr", referrer);
                        MeasurementService.checkRecorderReady(eventRecorder);
                        eventRecorder.logEvent(timeMillis, referrerBundle, "auto", "_ssr");
                }
        }

        /**
         * target must be a JsonEncoderConfig whose encoders and skipNulls setting configure a new
         * JsonValueWriter on every call. finish runs before the underlying writer is flushed, and
         * IOExceptions propagate to the caller.
         */
        public final void writeJson(Object obj, Writer writer) throws IOException {
                JsonEncoderConfig config = (JsonEncoderConfig) target;
                JsonValueWriter valueWriter = new JsonValueWriter(
                                writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.skipNulls);
                valueWriter.writeValue(obj);
                valueWriter.finish();
                valueWriter.jsonWriter.flush();
        }

        /**
         * Kind 8 prints its SizeCropInfo; other kinds use Object's default form.
         */
        @Override
        public final String toString() {
                switch (kind) {
                        case 8:
                                return ((SizeCropInfo) target).toString();
                }
                return super.toString();
        }
}
