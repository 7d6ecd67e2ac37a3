package accounts;

import android.os.IInterface;

// Gives a service client access to the signed-in account, in this process or over a binder.
public interface AccountAccessor extends IInterface {
}
