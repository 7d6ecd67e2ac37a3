package connection;

import android.app.PendingIntent;

// The outcome of a connection: code 0 for success, else an error, with the intent that may
// resolve it.
public class ConnectionStatus {
    public final int code;
    public final PendingIntent resolution;

    public ConnectionStatus(int code) {
        // Leaves resolution null, so callers must check it before using it.
        this(code, null);
    }

    public ConnectionStatus(int code, PendingIntent resolution) {
        this.code = code;
        this.resolution = resolution;
    }

    @Override
    public String toString() {
        // e.g. code 4 with no intent gives "ConnectionStatus{code=4, resolution=null}".
        return "ConnectionStatus{code=" + code + ", resolution=" + resolution + "}";
    }
}
