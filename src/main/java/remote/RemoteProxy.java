/*
 * Wraps a service binder in a Messenger only after checking that the binder declares the messenger
 * interface, so messages are sent over that interface alone.
 */
package remote;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

// A messenger over a service's binder; a binder of another interface is refused.
public class RemoteProxy {
    private final Messenger messenger;

    public RemoteProxy(IBinder binder) throws RemoteException {
        // This call is declared to throw RemoteException, which the constructor passes on.
        String descriptor = binder.getInterfaceDescriptor();
        if (!"android.os.IMessenger".equals(descriptor)) {
            throw new RemoteException("Invalid interface descriptor: " + descriptor);
        }
        this.messenger = new Messenger(binder);
    }

    public void send(Message message) throws RemoteException {
        messenger.send(message);
    }
}
