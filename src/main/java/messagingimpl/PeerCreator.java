package messagingimpl;

import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

/**
 * Makes the peer for a reply proxy. The kind selects what is made; there is only this one.
 */
public final class PeerCreator implements Callable<Object> {
    private final IsomorphicObjectBoundaryInterface proxy;

    /**
     * kind is not stored; a reply proxy peer is the only thing made.
     */
    public PeerCreator(IsomorphicObjectBoundaryInterface proxy, int kind) {
        this.proxy = proxy;
    }

    @Override
    public Object call() {
        // Throws ClassCastException if proxy is not a JsReplyProxyBoundaryInterface.
        return new ReplyProxyPeer((JsReplyProxyBoundaryInterface) proxy);
    }
}
