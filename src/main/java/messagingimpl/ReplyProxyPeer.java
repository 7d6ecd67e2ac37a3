package messagingimpl;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

/**
 * Replies to the frame a message came from.
 */
public final class ReplyProxyPeer {
    private final JsReplyProxyBoundaryInterface proxy;

    public ReplyProxyPeer(JsReplyProxyBoundaryInterface proxy) {
        this.proxy = proxy;
    }

    /**
     * Sends the text back to the frame the received message came from.
     */
    public void postMessage(String message) {
        proxy.postMessage(message);
    }
}
