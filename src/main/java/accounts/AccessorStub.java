package accounts;

import android.os.Binder;
import android.os.IBinder;

// An account accessor in this process: its binder answers a local lookup of its interface with
// itself.
public class AccessorStub extends Binder implements AccountAccessor {
    // Read by callers before the lookup; it carries no value of its own.
    public static int stubVersion;

    public AccessorStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
