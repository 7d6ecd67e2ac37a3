/*
 * Converts a boundary web message into a ReceivedMessage, casting each port handler it carries to
 * the port boundary interface so callers get typed ports next to the data.
 */
package messagingimpl;

import boundary.BoundaryCasts;

import java.lang.reflect.InvocationHandler;

import messaging.ReceivedMessage;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

public final class WebMessageConverter {

    /** The message's data and ports, or null where there is no message. */
    public static ReceivedMessage toWebMessage(WebMessageBoundaryInterface message) {
        if (message == null) {
            return null;
        }
        InvocationHandler[] handlers = message.getPorts();
        // A null handler array becomes an empty port array, so a non-null message never yields
        // null ports.
        int count = handlers == null ? 0 : handlers.length;
        WebMessagePortBoundaryInterface[] ports = new WebMessagePortBoundaryInterface[count];
        for (int index = 0; index < count; index++) {
            ports[index] = (WebMessagePortBoundaryInterface) BoundaryCasts.castTo(
                    WebMessagePortBoundaryInterface.class, handlers[index]);
        }
        return new ReceivedMessage(message.getData(), ports);
    }
}
