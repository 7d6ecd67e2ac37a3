package cameraimpl;

import android.util.Log;

import androidx.camera.core.impl.g0_2;

import camera.CameraError;

import java.util.List;

/**
 * One camera: its state (with the error that came with it), operating mode, attached session
 * configs and id.
 */
public class CameraController {
    public final CameraInfo cameraInfo;
    public final ConfigState configState;
    public final AttachState attachState;
    public InternalCameraState state;
    public CameraError error;

    public CameraController(String cameraId, int mode, List<g0_2> sessionConfigs) {
        cameraInfo = new CameraInfo(cameraId);
        configState = new ConfigState(mode);
        attachState = new AttachState(sessionConfigs);
    }

    public void setState(InternalCameraState state) {
        // Clears any earlier error, since a plain state change carries none.
        setStateWithError(state, null, false);
    }

    /** The flag asks for observers to be told at once; this camera keeps no observers. */
    public void setStateWithError(InternalCameraState state, CameraError error, boolean notifyNow) {
        // Both are replaced together; a null error means the state came without one.
        this.state = state;
        this.error = error;
    }

    public void debugLog(String message, Throwable throwable) {
        // Every message is prefixed with the camera id in braces, as "{id} message".
        Log.d("CameraController", "{" + cameraInfo.cameraId + "} " + message, throwable);
    }

    public static final class CameraInfo {
        public final String cameraId;

        CameraInfo(String cameraId) {
            this.cameraId = cameraId;
        }
    }

    public static final class ConfigState {
        public final int mode;

        ConfigState(int mode) {
            this.mode = mode;
        }
    }

    /** The session configs of the use cases attached to the camera. */
    public static final class AttachState {
        private final List<g0_2> sessionConfigs;

        AttachState(List<g0_2> sessionConfigs) {
            // The list is kept as given, not copied, so later changes to it show through.
            this.sessionConfigs = sessionConfigs;
        }

        public List<g0_2> getSessionConfigs() {
            return sessionConfigs;
        }
    }
}
