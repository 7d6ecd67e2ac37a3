package accounts;

import android.os.IBinder;

import connection.ConnectionStatus;

// The status of resolving the signed-in account, and the binder of its account accessor.
public class AccountResolution {
    /**
     * Both fields are fixed at construction, and neither is checked for null.
     */
    public final ConnectionStatus status;
    public final IBinder accessorBinder;

    public AccountResolution(ConnectionStatus status, IBinder accessorBinder) {
        this.status = status;
        this.accessorBinder = accessorBinder;
    }
}
