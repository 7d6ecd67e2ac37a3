package messaging;

import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

/**
 * A web message: its data and the ports sent with it.
 */
public final class ReceivedMessage {
    public final String data;
    /**
     * Held as given, without a copy; WebMessageConverter always passes an array, never null.
     */
    public final WebMessagePortBoundaryInterface[] ports;

    public ReceivedMessage(String data, WebMessagePortBoundaryInterface[] ports) {
        this.data = data;
        this.ports = ports;
    }
}
