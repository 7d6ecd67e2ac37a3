package futures;

import completion.Completer;

import java.util.concurrent.CompletableFuture;

// A future completed through its completer, which a resolver attaches once.
public class BaseFuture extends CompletableFuture<Object> {
    /**
     * Public, and null until a resolver attaches one.
     */
    public Completer completer;
}
