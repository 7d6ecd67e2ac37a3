package events;

import android.os.Bundle;

/**
 * Receives a bundle from a connector.
 */
public interface BundleListener {
    /**
     * Receives the bundle as sent; the listener decides what its keys mean.
     */
    void handleBundle(Bundle bundle);
}
