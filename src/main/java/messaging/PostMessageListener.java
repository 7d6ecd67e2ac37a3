package messaging;

import android.net.Uri;
import android.webkit.WebView;

import messagingimpl.ReplyProxyPeer;

/**
 * Receives the messages a page posts, with the peer that replies to that frame.
 */
public interface PostMessageListener {
    /**
     * replyProxy answers only the frame the message came from.
     */
    void onPostMessage(WebView webView, ReceivedMessage message, Uri sourceOrigin, boolean isMainFrame,
            ReplyProxyPeer replyProxy);
}
