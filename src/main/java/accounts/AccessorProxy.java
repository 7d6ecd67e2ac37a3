package accounts;

import android.os.IBinder;

// An account accessor in another process, reached through its binder.
public class AccessorProxy implements AccountAccessor {
    private final IBinder remote;

    // The descriptor names the interface the binder speaks; kind 1, the only kind, is the accessor.
    public AccessorProxy(IBinder remote, String descriptor, int kind) {
        // Only the binder is kept; the descriptor and kind change nothing here.
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
